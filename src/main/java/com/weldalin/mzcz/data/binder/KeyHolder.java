/*
 * Key wrapper whose identity is first alone. equals and hashCode use only first, so two holders
 * with the same first but different second or third count as the same key in a map or set.
 */
package com.weldalin.mzcz.data.binder;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.utils.StringUtils3;

/**
 * 以 first 判断相等的键，可附带 second、third
 */
public class KeyHolder {
    public Object first;
    public Object second;
    public Object third;

    public KeyHolder(@NonNull Object first) {
        this.first = first;
    }

    public KeyHolder(@NonNull Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public KeyHolder(@NonNull Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public boolean matchesValue(Object o) {
        // Compares first with a raw value rather than with another KeyHolder, and goes through
        // StringUtils3.isEqual instead of equals.
        return StringUtils3.isEqual(first, o);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyHolder)) return false;
        KeyHolder keyHolder = (KeyHolder) o;
        // first must not be null, as the constructors mark it; equals and hashCode dereference it
        // directly.
        return first.equals(keyHolder.first);
    }

    @Override
    public int hashCode() {
        return first.hashCode();
    }
}
