-- Stands in for the app's IM server: Debian's prosody on 127.0.0.1:5222, domain "localhost",
-- group rooms on "conference.localhost", plain SASL without TLS, data under /tmp/myyule-prosody.
-- The backend replacement (stubs/backend) makes a user's account here when the user registers
-- (prosodyctl --config <this file> register <mobile> localhost <IM password>).
-- Start (from the project root):
--   mkdir -p /tmp/myyule-prosody && prosody --config stubs/prosody/prosody.cfg.lua &
-- Check: prosodyctl --config stubs/prosody/prosody.cfg.lua status

run_as_root = true
pidfile = "/tmp/myyule-prosody/prosody.pid"
data_path = "/tmp/myyule-prosody"
log = { info = "/tmp/myyule-prosody/prosody.log" }
certificates = "/tmp/myyule-prosody"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "private"; "vcard_legacy"; "offline"; "time"; "version"; "posix";
}
modules_disabled = { "s2s" }

authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

VirtualHost "localhost"

Component "conference.localhost" "muc"
