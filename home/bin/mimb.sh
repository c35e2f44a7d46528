#!/bin/sh
# Starts the MIMB command line (MITI.mimb.executable.MimbExecutable, the main class of java/Mimb.jar) with this
# MIMB home. The build (mvn -B package) puts the jars in java/.
MIMB_HOME=$(cd "$(dirname "$0")/.." && pwd)
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -Dmimb.home="$MIMB_HOME" -jar "$MIMB_HOME/java/Mimb.jar" "$@"
