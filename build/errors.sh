#!/usr/bin/env bash
# Counts the whole-tree compile's errors per folder.
#   mvn -B -Pall compile > all.log; build/errors.sh all.log [folder under src/main/java] [depth]
# e.g. build/errors.sh all.log com/quavovo/hsing/utils 1   (kotlinc's and javac's errors both count)
log=${1:?log file of mvn -Pall compile}; under=${2:-}; depth=${3:-4}
grep -oE '(src/main/java|stubs/java)/[^:]+\.(kt|java)(:[0-9]+:[0-9]+: error|:\[[0-9]+,[0-9]+\])' "$log" \
  | sed -E 's#^(src/main/java|stubs/java)/##; s#(\.(kt|java)).*#\1#' \
  | grep -E "^${under}" \
  | awk -F/ -v d="$depth" -v u="$under" '{ n = split(u, a, "/"); if (u == "") n = 0; k = n + d; p = ""; for (i = 1; i < NF && i <= k; i++) p = p (i > 1 ? "/" : "") $i; c[p]++; t++ }
      END { for (p in c) printf "%7d %s\n", c[p], p; printf "%7d total\n", t }' | sort -rn
