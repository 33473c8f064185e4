#!/usr/bin/env bash
# Installs MariaDB if missing, starts it on this machine, creates the project's database and user
# from src/main/resources/hibernate.properties, its tables from the mappings, and loads the seed data.
set -euo pipefail
cd "$(dirname "$0")/.."
props=src/main/resources/hibernate.properties
prop() { sed -n "s/^hibernate\.connection\.$1=//p" "$props"; }
url=$(prop url); user=$(prop username); pass=$(prop password)
db=${url#*//*/}; db=${db%%\?*}

if ! dpkg -s mariadb-server >/dev/null 2>&1; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi
mysqladmin ping >/dev/null 2>&1 || service mariadb start
# Table names are compared without case (test.MergeUmsPage writes them in lower case). Tables made
# before that setting cannot be found after it, so the project's databases start over then.
if [ "$(mysql -uroot -N -e 'SELECT @@lower_case_table_names')" != 1 ]; then
	printf '[mariadb]\nlower_case_table_names=1\n' > /etc/mysql/mariadb.conf.d/60-syrinex.cnf
	mysql -uroot -e "DROP DATABASE IF EXISTS \`$db\`; DROP DATABASE IF EXISTS \`${db}_copy\`"
	service mariadb restart
fi
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$db\` CHARACTER SET utf8 COLLATE utf8_general_ci;
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
GRANT ALL ON \`$db\`.* TO '$user'@'localhost';
SQL
# the second database of the sample migration (JdbcMigrationProcessService copies lookups into it)
mysql -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`${db}_copy\` CHARACTER SET utf8 COLLATE utf8_general_ci;
CREATE TABLE IF NOT EXISTS \`${db}_copy\`.T_LOOKUP_COPY (LOOKUP_TYPE VARCHAR(50) NOT NULL, LOOKUP_VALUE VARCHAR(100) NOT NULL,
  LABEL VARCHAR(200) NOT NULL, PRIMARY KEY (LOOKUP_TYPE, LOOKUP_VALUE)) ENGINE=InnoDB;
GRANT ALL ON \`${db}_copy\`.* TO '$user'@'localhost';
SQL
# tables from the Hibernate mappings, then the seed data
mvn -q -B compile exec:java -Dexec.mainClass=org.hibernate.tool.hbm2ddl.SchemaUpdate \
	-Dexec.args="$(ls src/main/resources/*.hbm.xml | tr '\n' ' ')"
mysql -uroot "$db" < scripts/seed.sql
# the seeded query config MAIN connects with the same settings
mysql -uroot "$db" <<SQL
SET @driver = '$(prop driver_class)', @url = '$url', @user = '$user', @pass = '$pass';
INSERT IGNORE INTO T_QMS_CONFIG_MAP (CONFIG_ID, CONFIG_NAME, CONFIG_VALUE)
  VALUES (1, 'Driver', @driver), (1, 'URL', @url), (1, 'Username', @user), (1, 'Password', @pass);
SQL
echo "database $db ready for $user"
