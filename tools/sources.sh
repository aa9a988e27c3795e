#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources): links src/main/java and stubs/ into
# BUILD/src-in, leaving out each file whose path (relative to src/main/java) starts with a line of
# OUT_LIST (the pom's outOfBuild property). Both compilers read BUILD/src-in, so what is out is out
# for kotlinc and javac alike.
set -euo pipefail
BASE=$(cd "$1" && pwd); T=$2; OUT_LIST=${3:-}
IN=$T/src-in
rm -rf "$IN"; mkdir -p "$IN"
PREFIXES=$(printf '%s\n' "$OUT_LIST" | sed 's/^[[:space:]]*//; s/[[:space:]]*$//' | grep -v '^$' || true)
link_tree() {
  (cd "$1" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) |
    awk -v out="$2" 'BEGIN{n=split(out,P,"\n")} {for(i=1;i<=n;i++) if(P[i]!="" && index($0,P[i])==1) next; print}' |
    while read -r f; do mkdir -p "$IN/$(dirname "$f")"; ln -s "$1/$f" "$IN/$f"; done
}
link_tree "$BASE/src/main/java" "$PREFIXES"
if [ -d "$BASE/stubs" ]; then link_tree "$BASE/stubs" ""; fi
