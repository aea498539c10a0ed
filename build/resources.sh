#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): puts the AARs' classes on the class path,
# pins every resource id to its value in the first commit's R.java files, and compiles
# src/main/res with aapt into target/resources.ap_ and the R class of package $2.
set -euo pipefail
target=$(cd "$1" && pwd) rpkg=$2
aar=$target/aar gen=$target/generated-res/values
mkdir -p "$target/classes" "$gen" "$target/generated-sources/r"

# 1. The AARs' classes land in target/classes; their res stays beside them for aapt.
for a in "$aar"/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && unzip -qo "$a" classes.jar 'res/*' 2>/dev/null || true); }
  [ -f "$d/classes.jar" ] && (cd "$target/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
done

# 2. The first commit's R.java files give each name its id; every id is declared
#    (ids.xml), and each resource that res/ defines is pinned to its value (public.xml).
tab=$target/r-ids.txt
for f in $(find src/main/java -name R.java); do
  awk '/static final class/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[ \t{].*/, "", t) }
       /static final int [A-Za-z_0-9]+ *=/ && t != "styleable" {
         l = $0; sub(/.*int[ \t]+/, "", l); n = l; sub(/[ \t]*=.*/, "", n)
         v = l; sub(/.*=[ \t]*/, "", v); sub(/[ \t]*;.*/, "", v); print t, n, v }' "$f"
done | while read -r t n v; do printf '%s %s 0x%08x\n' "$t" "$n" "$((v))"; done | sort -u > "$tab"

defined=$target/r-defined.txt
{
  for d in src/main/res/*/; do
    t=$(basename "$d"); t=${t%%-*}
    [ "$t" = values ] && continue
    for f in "$d"*; do n=$(basename "$f"); echo "$t ${n%%.*}"; done
  done
  cat src/main/res/values*/*.xml 2>/dev/null | grep -oE '<(string|dimen|color|style|integer|attr|array|string-array|integer-array|bool|plurals|item type="[a-z]+") name="[^"]+"' \
    | sed -E 's/<item type="([a-z]+)"/<\1/; s/<(string-array|integer-array)/<array/; s/<([a-z]+) name="([^"]+)"/\1 \2/'
} | sort -u > "$defined"

{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '$1 == "id" { printf "  <item type=\"id\" name=\"%s\"/>\n", $2 }' "$tab"
  echo '</resources>'
} > "$gen/ids.xml"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk 'NR == FNR { t = $1 == "array" ? "array" : $1; n = $2; k = n; gsub(/\./, "_", k); def[t " " k] = n; next }
       $1 == "id" { printf "  <public type=\"id\" name=\"%s\" id=\"%s\"/>\n", $2, $3; next }
       ($1 " " $2) in def { printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, def[$1 " " $2], $3 }' "$defined" "$tab"
  echo '</resources>'
} > "$gen/public.xml"

# 3. aapt: the app's res, with the res of the libraries whose code reads its own R.
libs=(com.android.support.recyclerview-v7:android.support.v7.recyclerview com.android.support.support-compat:android.support.compat)
args=() pkgs=()
for l in "${libs[@]}"; do args+=(-S "$aar/${l%%:*}/res"); pkgs+=("${l#*:}"); done
assets=(-A src/main/assets)
[ -d "$target/generated-assets" ] && assets+=(-A "$target/generated-assets")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$target/generated-res" "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --custom-package "$rpkg" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
