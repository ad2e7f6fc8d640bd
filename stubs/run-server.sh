#!/bin/sh
# Starts the stand-in for the maker's back-end server (stubs/hcp-server) in the foreground,
# building it first if it is not built. Works from any directory.
# Usage: stubs/run-server.sh [port]
# Settings: HCP_SERVER_PORT (default 18080), HCP_SERVER_PREFIX (default /com.ei.hcp.webapp-2-1438);
# the port argument wins over HCP_SERVER_PORT.
stubs="$(cd "$(dirname "$0")" && pwd)" || exit 1
module="$stubs/hcp-server"
if [ ! -f "$module/target/classpath.txt" ] || [ ! -f "$module/target/classes/com/ei/hcp/server/Main.class" ]; then
  (cd "$stubs/.." && mvn -B -q package -pl stubs/hcp-server -am) || exit 1
fi
if [ -n "$1" ]; then
  HCP_SERVER_PORT="$1"
  export HCP_SERVER_PORT
fi
exec "${JAVA:-java}" -cp "$module/target/classes:$(cat "$module/target/classpath.txt")" com.ei.hcp.server.Main
