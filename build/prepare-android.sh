#!/usr/bin/env bash
# Android build step for Maven (generate-sources): mirrors src/main/java into target/sources,
# which javac and kotlinc compile; unpacks the AARs that copy-dependencies put in target/aars and
# puts their classes on the class path (target/classes; the test-only AARs, monitor and Robolectric's
# espresso-idling-resource, in target/test-classes); runs Debian's aapt v1 over the app's and the
# AARs' resources. It writes the R classes to target/generated-sources/r and the resource package
# Robolectric reads to target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
test_aars=" monitor espresso-idling-resource "

rm -rf "$target/sources" "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/sources"
cp -rs "$PWD/src/main/java/." "$target/sources/"

mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  artifact=${name%-*}
  classes="$target/classes"
  [[ "$test_aars" == *" $artifact "* ]] && classes="$target/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/android:lStar/d' {} +
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"

# Put android:lStar back into ColorStateListItem (after its framework entries, so the array stays
# sorted), as the AAR classes built against API 31 expect it.
python3 - "$target/generated-sources/r" <<'PY'
import pathlib, re, sys
for path in pathlib.Path(sys.argv[1]).rglob('R.java'):
    text = path.read_text()
    m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)', text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        continue
    entries = [e.strip() for e in m.group(2).split(',') if e.strip()]
    at = sum(1 for e in entries if e.startswith('0x01'))
    entries.insert(at, 'android.R.attr.lStar')
    text = text[:m.start(2)] + '\n            ' + ', '.join(entries) + '\n        ' + text[m.end(2):]
    def shift(n):
        i = int(n.group(2))
        return n.group(1) + str(i + 1 if i >= at else i) + ';'
    text = re.sub(r'(public static final int ColorStateListItem_\w+ = )(\d+);', shift, text)
    text = text.replace('public static final int ColorStateListItem_',
                        'public static final int ColorStateListItem_android_lStar = %d;\n'
                        '        public static final int ColorStateListItem_' % at, 1)
    path.write_text(text)
PY
