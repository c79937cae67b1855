#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins each resource that src/main/res defines
and that a first-commit R class names to that R's value (aapt honours <public>)."""
import glob, os, re, sys
import xml.etree.ElementTree as ET

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
OUT = 'src/main/res/values/public.xml'

# (type, name) -> id from the first commit's R classes
ids = {}
for f in glob.glob('src/main/java/**/R.java', recursive=True):
    typ = None
    for line in open(f, encoding='utf-8'):
        m = re.search(r'static final class (\w+)', line)
        if m:
            typ = m.group(1)
            continue
        m = re.search(r'static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and typ != 'styleable':
            ids[(typ, m.group(1))] = int(m.group(2), 0)

# resources that res defines
defined = set()
VALUE_TAGS = {'string', 'color', 'dimen', 'bool', 'integer', 'style', 'attr', 'array',
              'string-array', 'integer-array', 'plurals', 'drawable', 'fraction'}
for d in sorted(glob.glob('src/main/res/*')):
    base = os.path.basename(d).split('-')[0]
    for f in sorted(glob.glob(d + '/*')):
        if base == 'values':
            if os.path.abspath(f) == os.path.abspath(OUT):
                continue
            for el in ET.parse(f).getroot().iter():
                name = el.get('name')
                if not name:
                    continue
                tag = el.tag
                if tag == 'item':
                    tag = el.get('type')
                elif tag in ('string-array', 'integer-array'):
                    tag = 'array'
                elif tag == 'declare-styleable':
                    continue
                if tag == 'attr' and name.startswith('android:'):
                    continue
                if tag in VALUE_TAGS or tag == 'id':
                    defined.add((tag, name.replace('.', '_') if tag == 'style' else name))
        else:
            defined.add((base, os.path.basename(f).split('.')[0]))

styles = {}
for d in glob.glob('src/main/res/values*/*.xml'):
    if os.path.abspath(d) == os.path.abspath(OUT):
        continue
    for el in ET.parse(d).getroot().iter('style'):
        styles[el.get('name').replace('.', '_')] = el.get('name')

lines = ['<?xml version="1.0" encoding="utf-8"?>',
         '<!-- Written by .ci/public_ids.py from the first commit\'s R classes; do not edit. -->',
         '<resources>']
for (typ, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if (typ, name) in defined:
        real = styles.get(name, name) if typ == 'style' else name
        lines.append('    <public type="%s" name="%s" id="0x%08x" />' % (typ, real, value))
lines.append('</resources>')
text = '\n'.join(lines) + '\n'
old = open(OUT, encoding='utf-8').read() if os.path.exists(OUT) else None
if old != text:
    with open(OUT, 'w', encoding='utf-8') as fh:
        fh.write(text)
