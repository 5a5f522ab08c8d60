#!/usr/bin/env bash
# The start command: builds the app if needed and runs it from its launcher activity under
# Robolectric (the host, stubs/host/java/apphost/AppHost.java), which first starts the stand-in
# API and bookmark server (stubs/server) on the port of the app's address strings (18080).
# Each argument is a user action, delivered in order (or give them in one argument, ';'-separated):
#   tap:<visible text or id name>   type:<id name>=<text>   back
# Example: bash stubs/start.sh 'tap:Agree' 'back'
# Every screen's texts are printed; its picture goes to target/screens/NN-<Activity>.png.
set -euo pipefail
cd "$(dirname "$0")/.."
IFS=';'
exec mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dactions="$*"
