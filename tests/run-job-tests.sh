#!/bin/bash
# Runs the job tests inside the real client (after `mvn -B verify`): starts the server stand-in,
# points the client at it, runs the application com.ei.hcp.client.sendout.runner of
# tests/target/product under xvfb-run, stops the stand-in by its pid and exits with the runner's
# code (non-zero also when no "N passed, N failed" line was printed). Log: tests/target/job-tests.log
set -u
cd "$(dirname "$0")"
tmp=$(mktemp -d)
setsid ../stubs/run-server.sh >"$tmp/server.log" 2>&1 &
server=$!
trap 'kill -- -$server 2>/dev/null; wait $server 2>/dev/null; rm -rf "$tmp"' EXIT
for _ in $(seq 60); do
	grep -q "hcp-server listening on" "$tmp/server.log" && break
	kill -0 $server 2>/dev/null || break
	sleep 1
done
url=$(grep -o "hcp-server listening on http://[^ ]*" "$tmp/server.log" | head -1)
if [ -z "$url" ]; then
	echo "the server stand-in did not start:"; cat "$tmp/server.log"; exit 1
fi
hostport=${url#*http://}; rest=${hostport#*:}; port=${rest%%/*}
printf 'com.ei.hcp.client.sendout/prefs_service_%s\n' "host=${hostport%%:*}" "port=$port" "url=${rest#"$port"}" >"$tmp/customization.ini"
VMARGS="-Duser.home=$tmp -Declipse.pluginCustomization=$tmp/customization.ini" timeout 900 xvfb-run -a -s "-screen 0 1280x1024x24" target/product/sendout.sh \
	-application com.ei.hcp.client.sendout.runner -data "$tmp/workspace" -clearPersistedState -nosplash \
	-pluginCustomization "$tmp/customization.ini" 2>&1 | tee target/job-tests.log
rc=${PIPESTATUS[0]}
if ! grep -Eq '^[0-9]+ passed, [0-9]+ failed$' target/job-tests.log; then
	echo "no test summary line"; [ "$rc" -ne 0 ] || rc=1
fi
exit "$rc"
