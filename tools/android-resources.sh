#!/usr/bin/env bash
# Build step run by exec-maven-plugin in generate-sources: unpacks the AARs that
# maven-dependency-plugin copied to target/aars (classes into target/classes, resources into
# target/aar), makes R with Debian's aapt, and writes the resource apk with the assets and the
# test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
lib=$target/aar
rm -rf "$lib"
mkdir -p "$lib" "$target/classes" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"

for aar in "$target"/aars/*.aar; do
    dir=$lib/$(basename "$aar" .aar | sed 's/-[0-9][0-9.]*$//')
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    rm -rf "$target/classes/META-INF"
    [ -d "$dir/res" ] || continue
    # What Debian's aapt (Android 10) can't read in the libraries' resources.
    rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v3[0-9]-*
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
done

# -S order is precedence: the app, then each library before the libraries it depends on.
order="material appcompat appcompat-resources constraintlayout viewpager2 recyclerview transition
       coordinatorlayout drawerlayout cardview fragment activity lifecycle-viewmodel lifecycle-runtime
       savedstate core"
res_args=(-S "$base/src/main/res")
packages=()
for name in $order $(ls "$lib"); do
    dir=$lib/$name
    [ -d "$dir/res" ] || continue
    case " ${res_args[*]} " in *" $dir/res "*) continue ;; esac
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" \
    -A "$base/src/main/assets" \
    -F "$target/resources.ap_"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jalvofen.rednote
PROPS
