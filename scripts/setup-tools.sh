#!/usr/bin/env bash
# Installs the non-Maven tools the build needs (Debian packages aapt, android-framework-res, unzip).
# Run as root before mvn; it does nothing when they are already there.
set -euo pipefail
if command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq aapt android-framework-res unzip >/dev/null
