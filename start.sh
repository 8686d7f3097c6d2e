#!/usr/bin/env bash
# Starts the app as Android would, under Robolectric, against the stub server, and prints the
# screen it ends on (target/screen.png is its picture). Options: --lang=FORCE|CHECK_LOCALE|CHECK_IP
# (the init config's langCheckType; none by default) and --country=NAME (the address lookup).
set -euo pipefail
cd "$(dirname "$0")"
props=()
for arg in "$@"; do
  case "$arg" in
    --lang=*) props+=("-Dlang=${arg#--lang=}") ;;
    --country=*) props+=("-Dcountry=${arg#--country=}") ;;
    *) echo "unknown option $arg" >&2; exit 2 ;;
  esac
done
./test.sh -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false ${props[@]+"${props[@]}"} | grep -E "started |outside the app|SCREEN|BUILD|Tests run:"
