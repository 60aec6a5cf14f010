#!/usr/bin/env bash
# Builds the C stand-ins for the native libraries the app loads (System.loadLibrary): each stubs/c/<name>.c
# becomes <out>/lib<name>.so. Run by the pom (exec "native-lib"); args: <out dir> <java home>.
set -euo pipefail
out=$1; jdk=$2
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$out"
for src in "$here"/*.c; do
  [ -e "$src" ] || continue
  name=$(basename "$src" .c)
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$src"
done
