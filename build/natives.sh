#!/usr/bin/env bash
# Build step: compiles each stand-in native library stubs/native/NAME.c into $1/libNAME.so
# (the libraries that the app's System.loadLibrary calls ask for).
set -euo pipefail
out=$1
mkdir -p "$out"
java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" -o "$out/lib$(basename "$c" .c).so" "$c"
done
