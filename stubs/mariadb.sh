#!/usr/bin/env bash
# Stand-in for the MySQL servers that the code names (see stubs/hosts): starts MariaDB, from Debian's
# package mariadb-server, on 127.0.0.1:3306 when it isn't running with this stand-in's certificate,
# and creates the databases, the accounts and table properties (from the schema that ships with the
# main code). It serves TLS with a self-signed certificate that it makes once in stubs/tls, beside a
# trust store for the JVM (-Djavax.net.ssl.trustStore=stubs/tls/trust.p12, password stand-in).
# Run as root.
set -euo pipefail
cd "$(dirname "$0")/.."
tls=stubs/tls
if [ ! -f "$tls/trust.p12" ]; then
    mkdir -p "$tls"
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=db.example" \
        -keyout "$tls/key.pem" -out "$tls/cert.pem" 2>/dev/null
    keytool -importcert -noprompt -alias stand-in -file "$tls/cert.pem" -keystore "$tls/trust.p12" -storepass stand-in >/dev/null 2>&1
fi
if [ "$(mariadb -N -e 'select @@ssl_cert' 2>/dev/null)" != /run/mysqld/cert.pem ] || ! cmp -s "$tls/cert.pem" /run/mysqld/cert.pem; then
    mariadb-admin shutdown 2>/dev/null || true
    mkdir -p /run/mysqld && cp "$tls/cert.pem" "$tls/key.pem" /run/mysqld/ && chown -R mysql:mysql /run/mysqld
    mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 --ssl-cert=/run/mysqld/cert.pem --ssl-key=/run/mysqld/key.pem \
        >/tmp/mariadb-stand-in.log 2>&1 &
    for _ in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS u0000000_appdb;
CREATE DATABASE IF NOT EXISTS testb;
CREATE DATABASE IF NOT EXISTS app_properties;
CREATE USER IF NOT EXISTS 'u0000000_appdb'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'it'@'%' IDENTIFIED BY 'YOUR_PASSWORD';
CREATE USER IF NOT EXISTS 'props_rw'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
CREATE USER IF NOT EXISTS 'props_ro'@'%' IDENTIFIED BY 'READONLY_PASSWORD_PLACEHOLDER';
GRANT ALL ON u0000000_appdb.* TO 'u0000000_appdb'@'%';
GRANT ALL ON testb.* TO 'it'@'%';
GRANT ALL ON app_properties.* TO 'props_rw'@'%';
GRANT SELECT ON app_properties.* TO 'props_ro'@'%';
SQL
for db in u0000000_appdb testb; do
    mariadb "$db" < src/main/resources/properties.sql
done
