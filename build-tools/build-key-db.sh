#!/usr/bin/env bash
# Rebuilds src/main/assets/<name>/databases/<name>.db from src/main/sql/schema.sql and <name>.sql (python3 sqlite3 only).
# Usage: build-key-db.sh [name ...]   (default: every .sql file)
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base/src/main/sql"
names=("$@")
[ ${#names[@]} -gt 0 ] || names=($(ls *.sql | grep -v '^schema\.sql$' | sed 's/\.sql$//'))
for name in "${names[@]}"; do
  db="$base/src/main/assets/$name/databases/$name.db"
  mkdir -p "$(dirname "$db")"
  rm -f "$db" "$db-journal"
  python3 - schema.sql "$name.sql" "$db" <<'PY'
import sqlite3, sys
con = sqlite3.connect(sys.argv[3])
for script in sys.argv[1:3]:
    con.executescript(open(script, encoding='utf-8').read())
con.commit()
con.execute('VACUUM')
con.close()
PY
  echo "built $db"
done
