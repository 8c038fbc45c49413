#!/usr/bin/env python3
"""Stand-in for Owl's web API, for running the app and trying it on this machine.

It serves what the app's callers send and read: POST <any path> with an `action` field
(form-urlencoded or multipart), answering JSON {"status": "Success"|"Fail", ...}, and
GET /images/<name> for the seed and uploaded photos. Everything lives in memory, loaded at
start from owl_data.json; nothing is written back. Python 3 standard library only.

    python3 stubs/owl_server.py [--port 8765] [--data stubs/owl_data.json] [--uploads DIR]

The port may also come from the environment variable OWL_PORT. The app's URL is
http://127.0.0.1:PORT/api.
"""
import argparse
import datetime
import email.message
import email.parser
import email.policy
import json
import os
import re
import secrets
import shutil
import signal
import sys
import tempfile
import threading
import types
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
SEED_IMAGES = os.path.join(HERE, "images")

# The fields of a child record, in the order the app reads them.
CHILD_FIELDS = [
    "first_name", "last_name", "gender", "date_of_birth", "father_name", "mother_name",
    "address", "country", "state", "city", "pincode", "parents_mobile_number",
    "identification_marks", "prize_money", "prize_msg", "height", "weight", "color_of_eyes",
    "color_of_hair", "image", "date_of_disappearance", "place_disappearance",
    "is_wear_glasses_lens", "is_the_child_lost_reason", "any_suspicion", "last_seen_wearing",
    "complaint_date", "complained_by", "last_seen_location"]
USER_FIELDS = ["firstName", "emailId", "mobile", "address", "zipcode"]
IMAGE_TYPES = [(b"\x89PNG\r\n\x1a\n", "image/png", ".png"), (b"\xff\xd8\xff", "image/jpeg", ".jpg"),
               (b"GIF8", "image/gif", ".gif"), (b"BM", "image/bmp", ".bmp")]
SAFE_NAME = re.compile(r"[A-Za-z0-9][A-Za-z0-9._-]*")


def sniff(data):
    """(content type, extension) of image bytes, by their magic number."""
    for magic, ctype, ext in IMAGE_TYPES:
        if data.startswith(magic):
            return ctype, ext
    if data[:4] == b"RIFF" and data[8:12] == b"WEBP":
        return "image/webp", ".webp"
    return None, None


def today():
    d = datetime.date.today()
    return "%d-%d-%d" % (d.year, d.month, d.day)


def fail(msg):
    return {"status": "Fail", "msg": msg}


def ok(msg=None, response=None):
    out = {"status": "Success"}
    if msg is not None:
        out["msg"] = msg
    if response is not None:
        out["response"] = response
    return out


def is_any(value):
    """An absent, empty or "Select ..." filter value means "any"."""
    v = (value or "").strip()
    return not v or v.lower().startswith("select")


class Store:
    """The API's data and actions; one lock guards every call."""

    def __init__(self, data, uploads):
        self.lock = threading.Lock()
        self.uploads = uploads
        self.countries = data["countries"]
        self.dropdown = data["dropdown"]
        self.users = {u["id"]: dict(u, blocked=list(u.get("blocked", []))) for u in data["users"]}
        self.children = {c["id"]: dict(c) for c in data["children"]}
        self.gallery = [dict(g) for g in data.get("gallery", [])]

    @staticmethod
    def next_id(ids):
        return str(max([int(i) for i in ids if str(i).isdigit()] + [0]) + 1)

    # --- images -----------------------------------------------------------------------
    def image_path(self, name):
        if not SAFE_NAME.fullmatch(name or ""):
            return None
        for folder in (self.uploads, SEED_IMAGES):
            path = os.path.join(folder, name)
            if os.path.isfile(path):
                return path
        return None

    def save_upload(self, filename, data):
        ext = sniff(data)[1] or os.path.splitext(filename or "")[1].lower()
        if not re.fullmatch(r"\.[a-z0-9]{1,5}", ext or ""):
            ext = ".jpg"
        name = "upload-%s%s" % (secrets.token_hex(6), ext)
        with open(os.path.join(self.uploads, name), "wb") as f:
            f.write(data)
        return name

    def image_ref(self, url, hosts):
        """A URL sent as the image: kept by its name when it points at one of our images."""
        u = urllib.parse.urlsplit(url)
        if u.netloc in hosts and u.path.startswith("/images/"):
            name = urllib.parse.unquote(u.path[len("/images/"):])
            if self.image_path(name):
                return name
        return url

    # --- answers ------------------------------------------------------------------------
    def child_view(self, c, viewer, base):
        out = {k: str(c.get(k) or "") for k in CHILD_FIELDS}
        out["image"] = self.url(out["image"], base)
        owner = self.users.get(c.get("userId"), {})
        me = self.users.get(viewer or "")
        out["addedByMe"] = "Yes" if me and me["id"] == c.get("userId") else "No"
        out["addedBy"] = {"id": str(c.get("userId") or ""), "address": owner.get("address", ""),
                          "blockMe": "yes" if me and c.get("userId") in me["blocked"] else "no",
                          "deviceToken": owner.get("deviceToken", "")}
        return out

    def listed(self, status, pred=lambda c: True):
        rows = [c for c in self.children.values() if c.get("status") == status and pred(c)]
        return sorted(rows, key=lambda c: int(c["id"]) if c["id"].isdigit() else 0, reverse=True)

    def url(self, name, base):
        return "" if not name else name if "://" in name else "%s/images/%s" % (base, name)

    # --- actions ------------------------------------------------------------------------
    def do_country(self, f, req):
        if not self.countries:
            return fail("No Country Found")
        return ok(response=[{"id": c["id"], "name": c["name"]} for c in self.countries])

    def do_state(self, f, req):
        cid = f.get("countryId")
        states = next((c.get("states", []) for c in self.countries if c["id"] == cid), [])
        if not states:
            return fail("No State Found")
        return ok(response=[{"id": s["id"], "name": s["name"]} for s in states])

    def do_city(self, f, req):
        sid = f.get("stateId")
        cities = next((s.get("cities", []) for c in self.countries for s in c.get("states", [])
                       if s["id"] == sid), [])
        if not cities:
            return fail("No City Found")
        return ok(response=[{"id": c["id"], "name": c["name"]} for c in cities])

    def do_dropdown(self, f, req):
        return ok(response={k: [{"name": n} for n in v] for k, v in self.dropdown.items()})

    def answer_list(self, rows, f, req):
        return ok(response=[self.child_view(c, f.get("userId"), req.base) for c in rows])

    def do_findchild(self, f, req):
        return self.answer_list(self.listed("Missing"), f, req)

    def do_foundChildren(self, f, req):
        return self.answer_list(self.listed("Found"), f, req)

    def do_filterChildren(self, f, req):
        status = (f.get("status") or "").strip().capitalize()
        if status not in ("Missing", "Found"):
            return fail("Status must be Missing or Found")
        tests = []
        for key, field in (("country", "country"), ("state", "state"), ("gender", "gender"),
                           ("eyecolor", "color_of_eyes"), ("haircolor", "color_of_hair")):
            if not is_any(f.get(key)):
                want = f[key].strip().lower()
                tests.append(lambda c, field=field, want=want:
                             str(c.get(field, "")).strip().lower() == want)
        if not is_any(f.get("idmarks")):
            marks = f["idmarks"].strip().lower()
            tests.append(lambda c: marks in str(c.get("identification_marks", "")).lower())
        if not is_any(f.get("location")):
            where = f["location"].strip().lower()
            tests.append(lambda c: any(where in str(c.get(k, "")).lower()
                                       for k in ("last_seen_location", "address", "city")))
        if not is_any(f.get("age")):
            m = re.match(r"\s*(\d+)\s*(?:-\s*(\d+)|(\+))?", f["age"])
            if not m:
                return fail("Age must look like 5, 0-5 or 21+")
            low = int(m.group(1))
            high = int(m.group(2)) if m.group(2) else (None if m.group(3) else low)
            year = datetime.date.today().year

            def age_ok(c):
                born = str(c.get("date_of_birth", ""))[:4]
                if not born.isdigit():
                    return False
                age = year - int(born)
                return low <= age and (high is None or age <= high)
            tests.append(age_ok)
        return self.answer_list(self.listed(status, lambda c: all(t(c) for t in tests)), f, req)

    def do_profile(self, f, req):
        user = self.users.get(f.get("userId") or "")
        if not user:
            return fail("User not found")
        kids = []
        for status, code in (("Missing", "2"), ("Found", "1")):
            for c in self.listed(status, lambda c: c.get("userId") == user["id"]):
                kids.append(dict(self.child_view(c, None, req.base), status=code))
        return ok(response={"id": user["id"], "firstName": user.get("firstName", ""),
                            "address": user.get("address", ""), "emailId": user.get("emailId", ""),
                            "image": self.url(user.get("image"), req.base),
                            "firebaseId": user.get("firebaseId", ""), "Child": kids})

    def do_block(self, f, req):
        me = self.users.get(f.get("userId") or "")
        other = self.users.get(f.get("blockuserId") or "")
        if not me or not other:
            return fail("User not found")
        if me is other:
            return fail("You cannot block yourself")
        if other["id"] in me["blocked"]:
            me["blocked"].remove(other["id"])
            return ok("User unblocked")
        me["blocked"].append(other["id"])
        return ok("User blocked")

    def do_editprofile(self, f, req):
        user = self.users.get(f.get("userId") or "")
        if not user:
            uid = self.next_id(self.users)
            user = self.users[uid] = {"id": uid, "image": "", "firebaseId": "", "deviceToken": "",
                                      "blocked": [], **{k: "" for k in USER_FIELDS}}
        for k in USER_FIELDS:
            if k in f:
                user[k] = f[k]
        photo = req.files.get("image")
        if photo and photo[1]:
            user["image"] = self.save_upload(*photo)
        return ok("Profile saved", {"id": user["id"], **{k: user.get(k, "") for k in USER_FIELDS},
                                    "image": self.url(user.get("image"), req.base)})

    def save_child(self, f, req, status):
        user = self.users.get(f.get("userId") or "")
        if not user:
            return fail("Please complete your profile first")
        draft = self.children.get(f.get("saved_child_id") or "")
        if not draft or draft.get("status") != "Draft" or draft.get("userId") != user["id"]:
            draft = None
        record = dict(draft) if draft else {k: "" for k in CHILD_FIELDS}
        record.update({k: f[k] for k in CHILD_FIELDS if k in f and k != "image"})
        if not record.get("first_name") or not record.get("last_name"):
            return fail("First name and last name are required")
        if status == "Missing" and not record.get("complaint_date"):
            record["complaint_date"] = today()
        photo = req.files.get("image")
        if photo and photo[1]:
            record["image"] = self.save_upload(*photo)
            self.gallery.append({"galleryId": self.next_id(g["galleryId"] for g in self.gallery),
                                 "userId": user["id"], "image": record["image"]})
        elif f.get("image"):
            record["image"] = self.image_ref(f["image"], req.hosts)
        record["id"] = draft["id"] if draft else self.next_id(self.children)
        record.update(userId=user["id"], status=status)
        self.children[record["id"]] = record
        if status == "Missing":
            return ok("Missing child reported", {"id": record["id"]})
        return ok("Draft updated" if draft else "Draft saved", {"id": record["id"]})

    def do_addInDrafts(self, f, req):
        return self.save_child(f, req, "Draft")

    def do_addMissingChild(self, f, req):
        return self.save_child(f, req, "Missing")

    def do_gallery(self, f, req):
        mine = [g for g in self.gallery if g["userId"] == (f.get("userId") or "")]
        if not mine:
            return ok("No Image Found")
        mine.sort(key=lambda g: int(g["galleryId"]))
        return ok("Images Found", [{"galleryId": g["galleryId"],
                                    "image": self.url(g["image"], req.base)} for g in mine])

    def handle(self, fields, req):
        action = (fields.get("action") or "").strip()
        method = getattr(self, "do_" + action, None) if re.fullmatch(r"\w+", action) else None
        if method is None:
            return fail("Unknown action: %s" % action if action else "No action given")
        with self.lock:
            return method(fields, req)


def parse_multipart(body, content_type):
    """Text fields and (filename, bytes) file parts of a multipart/form-data body."""
    boundary = email.message.Message()
    boundary["content-type"] = content_type
    mark = boundary.get_param("boundary")
    if not mark:
        raise ValueError("multipart body without a boundary")
    fields, files = {}, {}
    header_parser = email.parser.BytesParser(policy=email.policy.HTTP)
    for chunk in body.split(b"--" + mark.encode("latin-1"))[1:]:
        if chunk.startswith(b"--"):
            break
        chunk = chunk[2:] if chunk.startswith(b"\r\n") else chunk.lstrip(b"\n")
        head, sep, data = chunk.partition(b"\r\n\r\n")
        if not sep:
            head, _, data = chunk.partition(b"\n\n")
        if data.endswith(b"\r\n"):
            data = data[:-2]
        headers = header_parser.parsebytes(head + b"\r\n\r\n", headersonly=True)
        name = headers.get_param("name", header="content-disposition")
        if not name:
            continue
        filename = headers.get_param("filename", header="content-disposition")
        if filename is not None:
            files.setdefault(name, (str(filename), data))
        else:
            charset = headers.get_content_charset() or "utf-8"
            charset = "utf-8" if charset.lower() in ("us-ascii", "ascii") else charset
            fields.setdefault(name, data.decode(charset, errors="replace").strip())
    return fields, files


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "OwlStandIn/1.0"
    store = None  # set in main()

    def host(self):
        host = (self.headers.get("Host") or "").strip()
        if not re.fullmatch(r"[A-Za-z0-9.\-\[\]:]+", host):
            host = "127.0.0.1:%d" % self.server.server_address[1]
        return host

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Cache-Control", "no-cache")
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_json(self, obj, code=200):
        self.send(code, json.dumps(obj).encode("utf-8"), "application/json; charset=utf-8")

    def do_GET(self):
        path = urllib.parse.urlsplit(self.path).path
        name = urllib.parse.unquote(path[len("/images/"):]) if path.startswith("/images/") else None
        file = self.store.image_path(name) if name else None
        if not file:
            return self.send_json(fail("Not found"), 404)
        with open(file, "rb") as fh:
            data = fh.read()
        self.send(200, data, sniff(data)[0] or "application/octet-stream")

    do_HEAD = do_GET

    def read_fields(self):
        """The request's text fields and file parts, from a form or a multipart body."""
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length) if length > 0 else b""
        ctype = self.headers.get("Content-Type") or ""
        if ctype.lower().startswith("multipart/form-data"):
            return parse_multipart(body, ctype)
        text = body.decode("utf-8", errors="replace") + "&" + urllib.parse.urlsplit(self.path).query
        pairs = urllib.parse.parse_qs(text, keep_blank_values=True)
        return {k: v[0].strip() for k, v in pairs.items()}, {}

    def do_POST(self):
        try:
            fields, files = self.read_fields()
        except ValueError as exc:
            return self.send_json(fail("Bad request: %s" % exc), 400)
        host, port = self.host(), self.server.server_address[1]
        hosts = {host, "127.0.0.1:%d" % port, "localhost:%d" % port}
        req = types.SimpleNamespace(base="http://" + host, hosts=hosts, files=files)
        try:
            answer = self.store.handle(fields, req)
        except Exception as exc:  # a bug: say so in the app rather than hang up
            return self.send_json(fail("Server error: %s" % exc), 500)
        self.send_json(answer)


def main():
    ap = argparse.ArgumentParser(description="Stand-in for Owl's web API (127.0.0.1 only).")
    ap.add_argument("--port", type=int, default=int(os.environ.get("OWL_PORT") or 8765))
    ap.add_argument("--data", default=os.path.join(HERE, "owl_data.json"))
    ap.add_argument("--uploads", help="folder for uploaded photos (default: a fresh temp dir)")
    args = ap.parse_args()
    with open(args.data, encoding="utf-8") as fh:
        data = json.load(fh)
    uploads = args.uploads or tempfile.mkdtemp(prefix="owl-uploads-")
    os.makedirs(uploads, exist_ok=True)
    Handler.store = Store(data, uploads)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    print("Owl stand-in API on http://127.0.0.1:%d/api" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()
        if not args.uploads:
            shutil.rmtree(uploads, ignore_errors=True)


if __name__ == "__main__":
    main()
