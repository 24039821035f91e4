#!/bin/bash
# Starts the XMPP stand-in (Debian's prosody with stubs/prosody/prosody.cfg.lua) in the background
# on 127.0.0.1:${PROSODY_PORT:-5222}, host "localhost", and registers the users given as
# "user password" pairs:   stubs/prosody/start.sh 13800000001 secret [user2 pass2 ...]
# Data, pid and log go to ${PROSODY_DIR:-/tmp/tiantianring-prosody}; if the prosody of that folder
# is already running, only the users are registered. Stop: kill "$(cat $PROSODY_DIR/prosody.pid)".
set -e
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
export PROSODY_DIR="${PROSODY_DIR:-/tmp/tiantianring-prosody}" PROSODY_PORT="${PROSODY_PORT:-5222}"
mkdir -p "$PROSODY_DIR"
while [ $# -ge 2 ]; do
	prosodyctl --config "$cfg" register "$1" localhost "$2"
	shift 2
done
pidfile="$PROSODY_DIR/prosody.pid" log="$PROSODY_DIR/prosody.log"
[ -s "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null && exit 0
: >"$log"
nohup prosody --config "$cfg" -F >>"$PROSODY_DIR/console.log" 2>&1 &
for _ in $(seq 60); do
	grep -q "Activated service 'c2s' on \[127.0.0.1\]:$PROSODY_PORT" "$log" && exit 0
	grep -q "Failed to open server port" "$log" && break
	sleep 0.5
done
echo "prosody did not start on 127.0.0.1:$PROSODY_PORT, see $log" >&2
kill $! 2>/dev/null
exit 1
