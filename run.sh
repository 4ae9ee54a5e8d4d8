#!/bin/sh
# Builds the game and starts it in MicroEmulator's window, with the stand-ins of stubs/ ahead of
# MicroEmulator's jars, and the score server stand-in on a loopback port as the emulator's HTTP proxy.
set -e
cd "$(dirname "$0")"
mvn -q package -DskipTests
PORT=${SCORE_PORT:-8765}
CP="target/santa-rooftop-climber-1.0-stubs.jar:target/lib/*"
java -cp "$CP" hof.ScoreServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT INT TERM
ALSA_CONFIG_PATH=${ALSA_CONFIG_PATH:-$PWD/stubs/alsa-null.conf} java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
    -cp "$CP" org.microemu.app.Main --classpath target/santa-rooftop-climber-1.0.jar Santa_Rooftop_Climber_176x220
