#!/usr/bin/env bash
# Compiles every source file (profile 'all') and prints the compile errors per package, most first.
# Usage: tools/errors.sh [package-prefix]   e.g. tools/errors.sh com/weldalin/mzcz/data
# The full javac output stays in target/all-errors.log.
cd "$(dirname "$0")/.." || exit 1
mvn -B -o -Pall compile > target/all-errors.log 2>&1 || mvn -B -Pall compile > target/all-errors.log 2>&1
grep -E '^\[ERROR\] /[^:]+\.java:\[' target/all-errors.log | sort -u | grep -oE '^\[ERROR\] /[^:]+\.java' | sed -E 's#^\[ERROR\] .*/(src/main/java|stubs)/##; s#/[^/]+\.java$##' \
  | grep -E "^${1:-}" | sort | uniq -c | sort -rn
echo "total: $(grep -E '^\[ERROR\] /[^:]+\.java:\[' target/all-errors.log | sort -u | wc -l) errors"
