-- Stand-in for the XMPP presence/roster server of XMPPTool/ConnecttoServerTask (Smack 3.2.1):
-- Debian's prosody with c2s on 127.0.0.1:5222 for the host "localhost", no TLS offered and
-- SASL PLAIN allowed on the plain connection. Started in the foreground by stubs/prosody/start.sh.
-- Environment: PROSODY_DIR (data, pid and log folder), PROSODY_PORT (c2s port, default 5222).
local dir = ENV_PROSODY_DIR or "/tmp/tiantianring-prosody"

data_path = dir
pidfile = dir .. "/prosody.pid"
certificates = dir -- none: no TLS
log = { info = dir .. "/prosody.log" }
-- CI runs as root; prosody then stays root instead of switching to the prosody user
run_as_root = true

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT) or 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping" }
modules_disabled = { "s2s", "tls" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"
