#!/usr/bin/python3
"""Stand-in for the log-upload FTP server of MainActivity.uploadLogZip (FtpMethod/Ftp2Me), on
Debian's python3-pyftpdlib: 127.0.0.1, user FTP_USER / password FTP_PASSWORD, allowed to write
and append into FOLDER.

    /usr/bin/python3 stubs/ftp/ftpd.py FOLDER [PORT]      (PORT defaults to 2121)

Ftp2Me opens the passive data connection right after sending APPE and then expects 150; pyftpdlib
says 125 instead when that connection is already up, so here the opening reply is always 150
(as vsftpd does)."""
import sys

from pyftpdlib.authorizers import DummyAuthorizer
from pyftpdlib.handlers import FTPHandler
from pyftpdlib.servers import FTPServer


class Handler(FTPHandler):
    def respond(self, resp, *args, **kwargs):
        if resp.startswith("125 "):
            resp = "150 " + resp[4:]
        super().respond(resp, *args, **kwargs)


def main():
    folder = sys.argv[1]
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 2121
    authorizer = DummyAuthorizer()
    authorizer.add_user("FTP_USER", "FTP_PASSWORD", folder, perm="elradfmwMT")
    Handler.authorizer = authorizer
    server = FTPServer(("127.0.0.1", port), Handler)
    print("ftp stand-in on 127.0.0.1:%d, folder %s" % (port, folder), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
