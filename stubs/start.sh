#!/usr/bin/env bash
# Starts the app in its host (stubs/host/AppHost.java) with the account server stand-in on 127.0.0.1:39700.
# Actions come one a line on standard input; see the README.
set -e
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.graphicsMode=NATIVE -Drobolectric.usePreinstrumentedJars=false -Dfile.encoding=UTF-8 -Ddaldenia.server=127.0.0.1 \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" host.AppHost
