#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs in target/aars, makes R with
# Debian's aapt from src/main/res and the AARs' resources, and writes Robolectric's test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/unpacked"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/unpacked/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$OLDPWD/$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$OLDPWD/$dir/classes.jar")
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.quarador.moneytabapp
PROPS
# The site stand-in's key pair, and a store that trusts only its certificate (pom.xml's surefire settings).
if [ ! -f "$target/standin-trust.p12" ]; then
  rm -f "$target/standin-keys.p12"
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=127.0.0.1 -ext san=ip:127.0.0.1 \
    -storetype PKCS12 -keystore "$target/standin-keys.p12" -storepass standin -noprompt
  keytool -exportcert -alias standin -keystore "$target/standin-keys.p12" -storepass standin -file "$target/standin.cer"
  keytool -importcert -alias standin -file "$target/standin.cer" -storetype PKCS12 -keystore "$target/standin-trust.p12" -storepass standin -noprompt
fi
