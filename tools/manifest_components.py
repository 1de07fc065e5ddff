#!/usr/bin/env python3
"""Writes the <activity>/<service>/<receiver> list of src/main/AndroidManifest.xml from the sources.

Usage (from the repo root): python3 tools/manifest_components.py
Scans src/main/java and stubs/ (less the files pom.xml leaves out of the build) for the public, non-abstract, top-level or static nested classes that
extend Activity, Service or BroadcastReceiver (directly or through other classes of the tree) and can
be created by the system (no constructor, or a public one without parameters), and replaces the lines
between the two marker comments of the manifest with them, sorted by name. Intent filters come from
FILTERS below: the launcher, the mzcz:// links that the code builds and the push SDKs' actions.
"""
import os
import re

ROOTS = ['src/main/java', 'stubs']
MANIFEST = 'src/main/AndroidManifest.xml'
BEGIN, END = '<!-- components: tools/manifest_components.py -->', '<!-- /components -->'
BASES = {'android.app.Activity': 'activity', 'androidx.appcompat.app.AppCompatActivity': 'activity',
         'androidx.fragment.app.FragmentActivity': 'activity',
         'com.trello.rxlifecycle3.components.support.RxAppCompatActivity': 'activity',
         'android.app.Service': 'service', 'android.app.IntentService': 'service',
         'android.content.BroadcastReceiver': 'receiver'}
V = 'com.weldalin.mzcz.mvp.view.'
LAUNCHER = ['<action android:name="android.intent.action.MAIN" />',
            '<category android:name="android.intent.category.LAUNCHER" />']
# mzcz://HOST links the code builds (DeepLinkUtils, RouteHelper, WebRouter, WebConfig, NoticeBinder,
# dev.TestActivity), each with the activity that reads it; DeepLinkUtils sends bookshelf and spelling, like app,
# to the main screen (new task, clear top).
LINKS = {V + 'homepage.MainActivity': ['app', 'interest', 'write', 'bookshelf', 'spelling'],
         V + 'common.JumpActivity': ['help', 'ms_task', 'invite_new_member'],
         V + 'common.web.WebActivity': ['url'],
         V + 'community.vip.VipBuyActivity': ['vip_buy'],
         V + 'community.homepage.HomepageActivity': ['home'],
         V + 'community.circle.CircleDetailsActivity': ['circle'],
         V + 'community.chatroom.main.GroupJumpActivity': ['group'],
         V + 'community.post.CommunityPostActivity': ['create_post'],
         V + 'community.message.NoticeSystemActivity': ['notice_system']}
FILTERS = {V + 'homepage.SplashActivity': LAUNCHER}
# Push receivers: the actions their SDKs (JPush, MiPush, Meizu, vivo; stand-ins in stubs/) deliver them by.
PUSH, APP = 'com.weldalin.mzcz.lib.push.', 'com.weldalin.mzcz'
PUSH_ACTIONS = {PUSH + 'PushReceiver': ['cn.jpush.android.intent.REGISTRATION', 'cn.jpush.android.intent.MESSAGE_RECEIVED',
                                        'cn.jpush.android.intent.NOTIFICATION_RECEIVED',
                                        'cn.jpush.android.intent.NOTIFICATION_OPENED', APP],
                PUSH + 'PushWakeReceiver': ['cn.jpush.android.intent.WakedReceiver', APP],
                PUSH + 'xiaomi.XiaomiMsgReceiver': ['com.xiaomi.mipush.RECEIVE_MESSAGE', 'com.xiaomi.mipush.MESSAGE_ARRIVED',
                                                    'com.xiaomi.mipush.ERROR'],
                PUSH + 'meizu.MZPushMsgReceiver': ['com.meizu.flyme.push.intent.MESSAGE',
                                                   'com.meizu.flyme.push.intent.REGISTER.FEEDBACK',
                                                   'com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK',
                                                   'com.meizu.c2dm.intent.REGISTRATION', 'com.meizu.c2dm.intent.RECEIVE', APP],
                PUSH + 'vivo.VIVOPushMessageReceiver': ['com.vivo.pushclient.action.RECEIVE']}
for cls, names in PUSH_ACTIONS.items():  # the package name is the category
    FILTERS[cls] = ['<%s android:name="%s" />' % ('category' if n == APP else 'action', n) for n in names]
for cls, hosts in LINKS.items():
    FILTERS[cls] = (['<action android:name="android.intent.action.VIEW" />',
                     '<category android:name="android.intent.category.DEFAULT" />',
                     '<category android:name="android.intent.category.BROWSABLE" />',
                     '<data android:scheme="mzcz" />'] + ['<data android:host="%s" />' % h for h in hosts])

DECL = re.compile(r'\b((?:(?:public|protected|private|abstract|static|final|strictfp)\s+)*)'
                  r'(class|interface|enum)\s+(\w+)')


def strip(src):
    """Source without comments, string and char literals."""
    return re.sub(r'//[^\n]*|/\*.*?\*/|"(?:\\.|[^"\\\n])*"|\'(?:\\.|[^\'\\\n])*\'', ' ', src, flags=re.S)


def parse(path, types):
    s = strip(open(path, encoding='utf-8', errors='replace').read())
    pkg = (re.search(r'^\s*package\s+([\w.]+)\s*;', s, re.M) or [None, ''])[1]
    imports = [i for st, i in re.findall(r'^\s*import\s+(static\s+)?([\w.]+(?:\.\*)?)\s*;', s, re.M) if not st]
    decls = {m.start(): m for m in DECL.finditer(s)}
    stack, pending, depth, i = [], None, 0, 0
    while i < len(s):
        m = decls.get(i)
        if m:
            j = m.end()
            if s[j:].lstrip().startswith('<'):  # type parameters
                j, d = s.index('<', j), 0
                while True:
                    d += {'<': 1, '>': -1}.get(s[j], 0)
                    j += 1
                    if d == 0:
                        break
            sup = re.match(r'\s*extends\s+([\w.]+)', s[j:]) if m.group(2) == 'class' else None
            name = stack[-1][0] + '$' + m.group(3) if stack else (pkg + '.' if pkg else '') + m.group(3)
            pending = dict(name=name, simple=m.group(3), mods=m.group(1).split(), sup=sup and sup.group(1),
                           outer=stack[-1][0] if stack else None, pkg=pkg, imports=imports, text=s,
                           member=not stack or depth == stack[-1][1])
            i = m.end()
            continue
        if s[i] == '{':
            depth += 1
            if pending:
                stack.append((pending['name'], depth))
                types.setdefault(pending['name'], pending)
                pending = None
        elif s[i] == '}':
            if stack and stack[-1][1] == depth:
                stack.pop()
            depth -= 1
        i += 1


def find(types, dotted):
    """Binary name of a dotted name in the tree (a.b.Outer.Inner -> a.b.Outer$Inner), or None."""
    parts = dotted.split('.')
    for k in range(len(parts), 0, -1):
        b = '.'.join(parts[:k]) + ''.join('$' + p for p in parts[k:])
        if b in types:
            return b
    return None


def resolve(types, t, ref):
    head, _, rest = ref.partition('.')
    tail = '.' + rest if rest else ''
    cands, o = [], t['name']
    while o:
        cands.append(o + '$' + head)
        o = types[o]['outer']
    cands += [i for i in t['imports'] if i.endswith('.' + head)]
    cands += [t['pkg'] + '.' + head] + [i[:-1] + head for i in t['imports'] if i.endswith('.*')]
    for c in cands:
        b = find(types, c.replace('$', '.') + tail)
        if b:
            return b
    return next((i + tail for i in t['imports'] if i.endswith('.' + head)), ref)


def kind(types, name):
    seen = set()
    while name in types and name not in seen:
        seen.add(name)
        t = types[name]
        if not t['sup']:
            return None
        name = resolve(types, t, t['sup'])
    return BASES.get(name)


def creatable(t):
    ctors = re.findall(r'(?<![\w.])(?:(public|protected|private)\s+)?' + t['simple'] + r'\s*\(([^)]*)\)\s*(?:throws[^{;]*)?\{',
                       t['text'])
    return not ctors or any(mod == 'public' and not args.strip() for mod, args in ctors)


def left_out():
    """The maven-compiler-plugin <exclude> patterns of pom.xml: files left out of the build."""
    pom = open('pom.xml', encoding='utf-8').read()
    pats = re.findall(r'<exclude>([^<]+)</exclude>', pom.split('<profiles>')[0])
    return [re.compile(re.escape(p).replace(r'\*\*', '.*').replace(r'\*', '[^/]*') + '$') for p in pats]


def main():
    types, skip = {}, left_out()
    for root in ROOTS:
        for dp, _, files in os.walk(root):
            for f in sorted(files):
                rel = os.path.relpath(os.path.join(dp, f), root)
                if f.endswith('.java') and not any(p.match(rel) for p in skip):
                    parse(os.path.join(dp, f), types)
    lines, count = [], 0
    for name in sorted(types):
        t = types[name]
        k = kind(types, name)
        if (not k or 'abstract' in t['mods'] or 'public' not in t['mods'] or not t['member']
                or (t['outer'] and 'static' not in t['mods']) or not creatable(t)):
            continue
        count += 1
        f = FILTERS.get(name)
        if f:
            lines.append('        <%s android:name="%s" android:exported="true">' % (k, name))
            lines += ['            <intent-filter>'] + ['                ' + e for e in f] + ['            </intent-filter>']
            lines.append('        </%s>' % k)
        else:
            lines.append('        <%s android:name="%s" />' % (k, name))
    text = open(MANIFEST, encoding='utf-8').read()
    a, b = text.index(BEGIN) + len(BEGIN), text.index(END)
    open(MANIFEST, 'w', encoding='utf-8').write(text[:a] + '\n' + '\n'.join(lines) + '\n        ' + text[b:])
    print('%d components written to %s' % (count, MANIFEST))


if __name__ == '__main__':
    main()
