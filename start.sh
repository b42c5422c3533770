#!/bin/bash
# Starts stubs/server, runs the app under Robolectric from its LAUNCHER activity against it and
# prints the screen it reaches, then stops the server.
set -e
cd "$(dirname "$0")"
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server
SHIFT_PORT=${SHIFT_PORT:-5010} KARVIEW_PORT=${KARVIEW_PORT:-8030}
LOG=$(mktemp)
SHIFT_PORT=$SHIFT_PORT KARVIEW_PORT=$KARVIEW_PORT node stubs/server/server.js > "$LOG" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null; wait $SERVER 2>/dev/null; rm -f "$LOG"' EXIT
for i in $(seq 50); do
    grep -q Karview "$LOG" 2>/dev/null && break
    sleep 0.2
done
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dshift.url=http://127.0.0.1:$SHIFT_PORT/ -Dkarview.url=http://127.0.0.1:$KARVIEW_PORT/ \
    -Dfacebook.profile="$PWD/stubs/facebook-profile.json"
