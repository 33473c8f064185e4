#!/usr/bin/env bash
# Makes the Oracle stand-in (H2 in its Oracle mode, settings in stubs/oracle) that HbmXmlTable,
# InsertAllTable and CopyOracleComment run against from that folder: the mappings' tables in
# target/oracle/syrinex and target/oracle/deploy, and the sample comments of comments.sql in the first.
set -euo pipefail
cd "$(dirname "$0")/../stubs/oracle"
rm -rf ../../target/oracle c:
mkdir -p c:
mvn -q -B -f ../../pom.xml compile
for p in hibernate.properties deploy/hibernate.properties; do
	mvn -q -B -f ../../pom.xml exec:java -Dexec.mainClass=org.hibernate.tool.hbm2ddl.SchemaExport \
		-Dexec.args="--quiet --properties=$p $(ls ../../src/main/resources/*.hbm.xml | tr '\n' ' ')" 2>/dev/null
done
mvn -q -B -f ../../pom.xml exec:java -Dexec.mainClass=org.h2.tools.RunScript \
	-Dexec.args="-url jdbc:h2:../../target/oracle/syrinex;MODE=Oracle -user syrinex -password syrinex -script comments.sql"
