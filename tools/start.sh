#!/usr/bin/env bash
# Starts the app: the stand-in server (stubs/java/standin/server) with a seed file, then the manifest's
# launcher activity under Robolectric (the app's host here). Prints what each screen shows and saves the
# last screen as target/start/screen.png.
#   bash tools/start.sh [SEED.json] [EMAIL PASSWORD [CLASS]]
# e.g. bash tools/start.sh stubs/seed.json teacher@lindenhof.test teacher123 1A
#      bash tools/start.sh stubs/seed.json parent@lindenhof.test parent123 "Lena Huber"
set -euo pipefail
cd "$(dirname "$0")/.."
seed=${1:-stubs/seed.json}
mkdir -p target
# The settings go to the app's host in the environment, so a name with spaces ("Lena Huber") stays one.
START_SEED="$seed" START_EMAIL="${2:-}" START_PASSWORD="${3:-}" START_CLASS="${4:-}" \
  mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false > target/start.log 2>&1 || { tail -50 target/start.log; echo "start failed: see target/start.log and target/surefire-reports"; exit 1; }
cat target/start/screens.txt
echo "screenshot: target/start/screen.png"
