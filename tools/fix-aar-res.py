#!/usr/bin/env python3
"""aapt v1 refuses an <attr> with enum/flag values defined twice ('already defined with incompatible
format'), even when both definitions are identical, which happens as soon as a support library and its
androidx twin (support-compat / androidx.core, ...) are merged. First definition wins (argument order,
app res first): later top-level <attr> duplicates are dropped, later declare-styleable definitions are
turned into plain references. Attributes newer than Debian's API-29 framework-res (android:lStar, which
androidx.core >= 1.7 names) are dropped from declare-styleables. It also rewrites aapt2's <id name=".."/> as <item type="id" name=".."/>.
Only files under target/ are rewritten (args after the first)."""
import os, sys, xml.etree.ElementTree as ET

NEWER = {'android:lStar'}
seen = set()
for i, resdir in enumerate(sys.argv[1:]):
    found = set()
    for vdir in sorted(os.listdir(resdir)) if os.path.isdir(resdir) else []:
        if not vdir.startswith('values'):
            continue
        for f in sorted(os.listdir(os.path.join(resdir, vdir))):
            path = os.path.join(resdir, vdir, f)
            if not f.endswith('.xml'):
                continue
            tree = ET.parse(path)
            root, changed = tree.getroot(), False
            for el in list(root):
                if el.tag == 'id':  # aapt2 shorthand, unknown to aapt v1
                    el.tag = 'item'; el.set('type', 'id'); changed = True
                elif el.tag == 'attr':
                    if el.get('name') in seen:
                        root.remove(el); changed = True
                    else:
                        found.add(el.get('name'))
                elif el.tag == 'declare-styleable':
                    for a in el.findall('attr'):
                        n = a.get('name')
                        if n in NEWER:
                            el.remove(a); changed = True
                            continue
                        if n.startswith('android:') or (len(a) == 0 and 'format' not in a.attrib):
                            continue
                        if n in seen:
                            for c in list(a):
                                a.remove(c)
                            a.attrib.pop('format', None); changed = True
                        else:
                            found.add(n)
            if changed and i > 0:
                tree.write(path, encoding='utf-8', xml_declaration=True)
    seen |= found
