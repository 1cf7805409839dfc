#!/usr/bin/env bash
# Starts the app: the stand-in server (stubs/java/standin/server) with a seed file, then the manifest's
# launcher activity under Robolectric (the app's host here). Prints what each screen shows and saves the
# last screen as target/start/screen.png.
#   bash tools/start.sh [SEED.json] [EMAIL PASSWORD [CLASS]]
# e.g. bash tools/start.sh stubs/seed.json teacher@lindenhof.test teacher123 1A
set -euo pipefail
cd "$(dirname "$0")/.."
seed=${1:-stubs/seed.json}
mkdir -p target
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dtest.jvm.extra="-Dstart.seed=$seed -Dstart.email=${2:-} -Dstart.password=${3:-} -Dstart.class=${4:-}" \
  > target/start.log 2>&1 || { tail -50 target/start.log; echo "start failed: see target/start.log and target/surefire-reports"; exit 1; }
cat target/start/screens.txt
echo "screenshot: target/start/screen.png"
