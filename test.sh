#!/usr/bin/env bash
# Builds the app and runs its tests from a clean checkout. Installs Debian's aapt, the API 29
# framework-res.apk and unzip first when they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
   || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
mvn -B -ntp clean test "$@"
