#!/usr/bin/env bash
# Build step (run by the pom in generate-sources, before resources.sh): builds each bundled skin
# package from its placeholder resources in src/skins/<dir>/ (AndroidManifest.xml, res/, skin.conf,
# thumbnails/) with aapt, into $1/generated-assets/skin/<dir>/: skin.conf, the package under the
# name its "skinFile" gives, and thumbnails/. That directory is an asset directory of the app
# (aapt -A), so SkinMgr finds the skins under assets/skin/.
set -euo pipefail
out=$(mkdir -p "$1" && cd "$1" && pwd)/generated-assets/skin
rm -rf "$out"
for d in src/skins/*/; do
  name=$(basename "$d") dst=$out/$(basename "$d")
  file=$(grep -oE '"skinFile" *: *"[^"]+"' "$d/skin.conf" | sed -E 's/.*"([^"]+)"$/\1/')
  mkdir -p "$dst"
  aapt package -f -M "$d/AndroidManifest.xml" -S "$d/res" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$dst/$file"
  cp "$d/skin.conf" "$dst/"
  cp -r "$d/thumbnails" "$dst/"
done
