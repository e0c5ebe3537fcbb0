#!/bin/sh
# Regenerates the media service stand-in's key (server.p12) and the trust store holding its
# self-signed certificate (truststore.jks), both with password changeit. The subjectAltName
# lists every host in ./hosts. The start date is fixed in the past, so a machine clock that is
# behind this one still accepts it.
set -e
cd "$(dirname "$0")"
SAN=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' hosts)
rm -f server.p12 truststore.jks server.crt
keytool -genkeypair -alias media-service -keyalg RSA -keysize 2048 -validity 36500 \
    -startdate 2000/01/01 -dname "CN=media-service.example" -ext "SAN=$SAN,ip:127.0.0.1" \
    -storetype PKCS12 -keystore server.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias media-service -keystore server.p12 -storepass changeit -file server.crt
keytool -importcert -noprompt -alias media-service -file server.crt \
    -storetype JKS -keystore truststore.jks -storepass changeit
rm -f server.crt
