#!/usr/bin/env bash
# Compiles the WHOLE tree (every .java of src/main/java and stubs/, no A.N.java pieces) and prints every error, then the error count per part (build/parts.tsv).
# Usage: bash build/whole-tree.sh [part-regex]    own build folder: T=target-NAME bash build/whole-tree.sh ...
# Full log: target/whole-tree/errors.txt (-XDshould-stop.ifError=FLOW: type checks run even where names are missing)
set -uo pipefail
cd "$(dirname "$0")/.."
T=${T:-target}; W=$T/whole-tree; rm -rf "$W"; mkdir -p "$W/classes"
mvn -q -B -Dbuild.dir="$PWD/$T" generate-sources >/dev/null || { echo "generate-sources failed (aapt?): run mvn -B -Dbuild.dir=$PWD/$T generate-sources"; exit 1; }
CP="$(cat $T/jar.list):$T/classes"
LOMBOK=$(tr ':' '\n' < $T/jar.list | grep '/lombok-' | head -1)
{ find src/main/java stubs $T/generated-sources/r -name '*.java' 2>/dev/null \
    | grep -vE '\.[0-9]+\.java$' | grep -vxFf <(grep -v '^#' build/left-out.txt | cut -f1 | grep .) ; } > "$W/sources.txt"
javac -J-Xmx5g -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:none -Xmaxerrs 100000 -XDshould-stop.ifError=FLOW -implicit:none \
  -processorpath "$LOMBOK" -cp "$CP" -d "$W/classes" @"$W/sources.txt" > "$W/errors.txt" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error:' "$W/errors.txt" > "$W/error-lines.txt"
grep -qE '^[0-9]+ errors?$|^Note: ' "$W/errors.txt" || ! [ -s "$W/errors.txt" ] || echo "!! javac did not finish (killed? out of memory?): the counts below are not the whole tree's" >&2
if [ -n "${1:-}" ]; then
  python3 - "$1" <<'PY'
import re,sys,os
rules=[l.rstrip('\n').split('\t') for l in open('build/parts.tsv') if l.strip() and not l.startswith('#')]
want=sys.argv[1]; out=[]; keep=False
for line in open(os.environ.get('T','target')+'/whole-tree/errors.txt',errors='replace'):
  m=re.match(r'^(\S.*?\.java):\d+: error:',line)
  if m:
    part=next((n for n,r in rules if re.search(r,m.group(1))),'?'); keep=bool(re.fullmatch(want,part))
  elif re.match(r'^\d+ errors?$',line): keep=False
  if keep: out.append(line)
sys.stdout.write(''.join(out))
PY
fi
python3 - <<'PY'
import re,collections,os
rules=[l.rstrip('\n').split('\t') for l in open('build/parts.tsv') if l.strip() and not l.startswith('#')]
c=collections.Counter(); files=collections.defaultdict(set)
for line in open(os.environ.get('T','target')+'/whole-tree/error-lines.txt',errors='replace'):
  f=line.split(':')[0]
  p=next((n for n,r in rules if re.search(r,f)),'other'); c[p]+=1; files[p].add(f)
print('errors per part (files with errors):')
for n,_ in rules+[('other','')]:
  if n in c or n!='other': print('  %-22s %6d  (%d files)'%(n,c[n],len(files[n])))
print('  %-22s %6d'%('TOTAL',sum(c.values())))
PY
