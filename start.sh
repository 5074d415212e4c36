#!/usr/bin/env bash
# Starts the shop's server stand-in, then the app's launcher screen (from the manifest) in
# Robolectric, and prints what the first screen shows.
set -euo pipefail
cd "$(dirname "$0")"
bash .ci/hosts
mvn -B -ntp -q test -Dtest=StartApp
