#!/usr/bin/env bash
# Build step called by pom.xml: unpacks the AARs that Maven copied to target/aar, puts their
# classes in target/classes and links the app's resources with theirs through Debian's aapt,
# which writes R to target/generated-sources/r and the resource package to target/resources.ap_.
set -euo pipefail
cd target
mkdir -p classes generated-sources/r
res=()
pkgs=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A ../src/main/assets \
    -J generated-sources/r -F resources.ap_
