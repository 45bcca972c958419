#!/usr/bin/env bash
# The part of Android's build that Maven has no plugin for, run by pom.xml:
#   android-resources.sh TARGET FRAMEWORK_RES  unzips the AARs in TARGET/aars/main, puts their classes
#                                               in TARGET/classes, and has aapt compile src/main/res with
#                                               theirs into TARGET/resources.ap_ and R for each package;
#   android-resources.sh TARGET test            puts the test AARs' classes in TARGET/test-classes.
set -euo pipefail
target=$1
app_res=src/main/res

unzip_classes() { # aar-folder classes-dir
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    return 0
}

explode() { # kind
    mkdir -p "$target/aars/exploded-$1"
    for aar in "$target/aars/$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir="$target/aars/exploded-$1/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"
            unzip -qo "$aar" -d "$dir"
        fi
    done
}

if [ "$2" = test ]; then
    explode test
    for dir in "$target/aars/exploded-test"/*/; do
        unzip_classes "$dir" "$target/test-classes"
    done
    exit 0
fi

framework_res=$2
explode main
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(-S "$app_res")
packages=br.com.ideamaker.apcapsp
for dir in "$target/aars/exploded-main"/*/; do
    unzip_classes "$dir" "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$framework_res" \
    "${res_args[@]}" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$packages"
