#!/bin/bash
# Makes the self-signed certificate of the server stand-ins (stubs/server) for every name of
# stubs/hosts: target/stubs/keystore.p12 (key and certificate, read by the stand-ins) and
# target/stubs/truststore.p12 (the certificate alone, the JVM's -Djavax.net.ssl.trustStore) and
# target/stubs/stand-in.crt (the certificate in PEM, e.g. for curl --cacert).
# Made again only when stubs/hosts is newer. The password of both is "stand-in".
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/stubs
if [ -f "$out/truststore.p12" ] && [ "$out/truststore.p12" -nt stubs/hosts ]; then exit 0; fi
rm -rf "$out" && mkdir -p "$out"
san=$(sed 's/#.*//' stubs/hosts | awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}')
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in.example" \
  -ext "san=$san,ip:127.0.0.1" -keystore "$out/keystore.p12" -storetype PKCS12 -storepass stand-in -keypass stand-in
keytool -exportcert -rfc -alias stand-in -keystore "$out/keystore.p12" -storepass stand-in -file "$out/stand-in.crt"
keytool -importcert -noprompt -alias stand-in -file "$out/stand-in.crt" -keystore "$out/truststore.p12" \
  -storetype PKCS12 -storepass stand-in
