#!/usr/bin/env python3
# A small working stand-in for the app's server (the real one cannot be had).
# It follows the app's server protocol: every call is a form-encoded UTF-8 POST to one of the paths in
# Utils/Constant.java and answers {"code": "<text>", "data": ...}, code "0" being success.
# Its state starts from data.json beside this file and lives in memory only: logins check the
# stored password, registrations add workers, cards are added and deleted, withdrawals lower the
# balance and add a record, prices change sub-orders. It texts nobody: each SMS is printed as
# "SMS <tel> <msg> <type>" on standard output.
# Codes of its own: "400" missing or bad values, "401" no worker with that wid,
# "404" unknown path (or unknown sub-order / card / upload).
# Usage: python3 server.py [port]   (default 8080; serves on 127.0.0.1 only)
import json
import os
import sys
import threading
import time
from decimal import Decimal, InvalidOperation
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    STATE = json.load(f)
UPLOADS = {}                 # "/uploads/<n>.jpg" -> bytes
LOCK = threading.Lock()      # one request at a time touches STATE
PRIVATE = ("wallet", "cards", "records", "orders")   # worker keys that login does not send
LAST = {}                    # largest id handed out so far, per kind


class Fail(Exception):
    def __init__(self, code):
        self.code = code


def ok(data=None):
    return {"code": "0", "data": data}


def need(form, key):
    value = form.get(key, "").strip()
    if not value:
        raise Fail("400")
    return value


def money(text):
    """A Decimal with at most 2 decimals, or None."""
    try:
        d = Decimal(text)
    except (InvalidOperation, TypeError):
        return None
    if not d.is_finite() or d != d.quantize(Decimal("0.01")):
        return None
    return d


def fmt(d):
    return str(Decimal(d).quantize(Decimal("0.01")))


def next_id(items, kind, key="id"):
    """One more than the largest id ever used for this kind, so a deleted id is never reused."""
    n = max([int(x[key]) for x in items if str(x[key]).isdigit()] + [LAST.get(kind, 0)]) + 1
    LAST[kind] = n
    return str(n)


def all_of(key):
    return [x for w in STATE["workers"] for x in w[key]]


def worker(form):
    wid = form.get("wid", "")
    for w in STATE["workers"]:
        if w["id"] == wid:
            return w
    raise Fail("401")


def by_tel(tel):
    return next((w for w in STATE["workers"] if w["tel"] == tel), None)


def by_idcard(idcard):
    idcard = idcard.strip().upper()
    return next((w for w in STATE["workers"] if w.get("idcard", "").upper() == idcard), None)


# ---- the calls -------------------------------------------------------------------------------

def get_city(form):
    return ok({"city": STATE["cities"], "type": STATE["types"]})


def send_msg(form):
    print("SMS %s %s %s" % (need(form, "tel"), need(form, "msg"), form.get("type", "")), flush=True)
    return ok()


def login(form):
    number, password = form.get("jobnumber", "").strip(), form.get("password", "").strip().lower()
    w = next((w for w in STATE["workers"] if number in (w["jobnumber"], w["tel"])), None)
    if not number or w is None or w["password"] != password:
        return {"code": "1001", "data": None}
    data = {k: v for k, v in w.items() if k not in PRIVATE}
    skills = w.get("skillids", "").split(",")
    data["typeinfo"] = [t for t in STATE["types"] if t["id"] in skills]
    data["ordercount"] = str(len(w["orders"]))
    return ok(data)


def is_card(form):
    return {"code": "2001" if by_idcard(need(form, "idcard")) else "0", "data": None}


def register(form):
    tel, idcard = need(form, "tel"), need(form, "idcard").upper()
    password, truename = need(form, "password").lower(), need(form, "truename")
    if by_idcard(idcard):
        return {"code": "2001", "data": None}
    if by_tel(tel):
        return {"code": "2002", "data": None}
    ws = STATE["workers"]
    w = {k: v for k, v in form.items() if k != "wid"}    # every registration field is kept
    w.update({
        "id": next_id(ws, "worker"), "jobnumber": next_id(ws, "jobnumber", "jobnumber"),
        "tel": tel, "password": password, "username": tel, "truename": truename,
        "idcard": idcard, "photo": "", "appstatus": "0",
        "is_selfmoney": "0", "is_idcard": "0", "typedetail": "", "class": "c", "photocount": "2",
        "pushtime": "30", "newordertime": "300", "askleave_day": "3",
        "skillids": form.get("skillids", ""),
        "wallet": {"totalmoney": "0.00", "maxmoney": "1000", "datetime": "5,20"},
        "cards": [], "records": [], "orders": []})
    ws.append(w)
    return ok({"jobnumber": w["jobnumber"]})


def edit_info(form):
    w = worker(form)
    tel, truename = form.get("tel", "").strip(), form.get("truename", "").strip()
    if not tel and not truename:
        raise Fail("400")
    if tel:
        other = by_tel(tel)
        if other is not None and other is not w:
            return {"code": "2002", "data": None}
        if w.get("username") == w["tel"]:
            w["username"] = tel
        w["tel"] = tel
    if truename:
        w["truename"] = truename
    return ok()


def edit_password(form):
    w, password = by_tel(need(form, "tel")), need(form, "password").lower()
    if w is None:
        return {"code": "1002", "data": None}
    w["password"] = password
    return ok()


def history_orders(form):
    return ok([o for o in worker(form)["orders"] if o["status"] in (4, 5)])


def month_of(ts):
    t = time.localtime(int(ts))
    return t.tm_year, t.tm_mon


def get_money(form):
    w = worker(form)
    now = int(time.time())
    number = sum(1 for r in w["records"]
                 if r["type"] == "0" and month_of(r["createtime"]) == month_of(now))
    wallet = w["wallet"]
    return ok({"totalmoney": wallet["totalmoney"], "maxmoney": wallet["maxmoney"],
               "number": str(number), "datetime": wallet["datetime"], "time": str(now)})


def real_get_money(form):
    w = worker(form)
    amount = money(form.get("money", ""))
    balance, limit = Decimal(w["wallet"]["totalmoney"]), Decimal(w["wallet"]["maxmoney"])
    if amount is None or amount <= 0 or amount > balance or amount > limit:
        return {"code": "3001", "data": None}
    card = next((c for c in w["cards"] if c["id"] == form.get("bank_id", "")), None)
    if card is None:
        return {"code": "3002", "data": None}
    now = int(time.time())
    rid = next_id(all_of("records"), "record")
    w["wallet"]["totalmoney"] = fmt(balance - amount)
    record = {"id": rid, "wid": w["id"], "truename": w["truename"],
              "order_no": time.strftime("%Y%m%d", time.localtime(now)) + rid.zfill(4),
              "status": "0", "type": "0", "createtime": str(now), "bank_no": card["card_no"],
              "poundage": "0.00", "name": card["open_bank"], "shopinfo": "", "shopmoney": "",
              "submoney": "", "money": fmt(amount), "newmoney": w["wallet"]["totalmoney"],
              "remark": ""}
    w["records"].append(record)
    return ok(record)


def money_history(form):
    w = worker(form)
    try:
        wanted = (int(need(form, "year")), int(need(form, "month")))
    except ValueError:
        raise Fail("400")
    rows = sorted((r for r in w["records"] if month_of(r["createtime"]) == wanted),
                  key=lambda r: int(r["createtime"]), reverse=True)
    out = sum((Decimal(r["money"]) for r in rows if r["type"] in ("0", "2")), Decimal(0))
    into = sum((Decimal(r["money"]) for r in rows if r["type"] == "1"), Decimal(0))
    return ok({"outmoney": fmt(out), "inmoney": fmt(into), "child": rows})


def get_bank(form):
    return ok(worker(form)["cards"])


def luhn(number):
    total = 0
    for i, c in enumerate(reversed(number)):
        d = int(c) * (2 if i % 2 else 1)
        total += d - 9 if d > 9 else d
    return total % 10 == 0


def add_bank(form):
    w = worker(form)
    no = form.get("card_no", "").replace(" ", "")
    if not (no.isdigit() and no.isascii() and 16 <= len(no) <= 19 and luhn(no)):
        return {"code": "10066", "data": None}
    if any(c["card_no"] == no for c in all_of("cards")):
        return {"code": "10067", "data": None}
    prefixes = [p for p in STATE["bank_prefixes"] if no.startswith(p)]
    bank = STATE["bank_prefixes"][max(prefixes, key=len)] if prefixes else "银行卡"
    w["cards"].append({"id": next_id(all_of("cards"), "card"), "open_bank": bank, "card_no": no})
    return ok()


def delete_bank(form):
    w = worker(form)
    card = next((c for c in w["cards"] if c["id"] == need(form, "id")), None)
    if card is None:
        raise Fail("404")
    w["cards"].remove(card)
    return ok()


def set_price(form):
    w = worker(form)
    no, amount = need(form, "order_child_no"), money(form.get("money", ""))
    payer = form.get("payer", "")
    if amount is None or amount < 0 or payer not in ("0", "1", "2"):
        raise Fail("400")
    child = next((c for o in w["orders"] for c in o["child"] if c["order_child_no"] == no), None)
    if child is None:
        raise Fail("404")
    child.update({"money": fmt(amount), "paymoney": fmt(amount), "payer": int(payer),
                  "wremark": form.get("wremark", "")})
    return ok()


def upload(form, body=b""):
    if not body:
        raise Fail("400")
    url = "/uploads/%d.jpg" % (len(UPLOADS) + 1)
    UPLOADS[url] = body
    return ok({"url": url})


CALLS = {
    "/api/findcity": get_city,                  # GETCITY
    "/api/sendmsg": send_msg,                   # SENDMSG
    "/workerapi/findinfo": login,               # LOGINURL
    "/workerapi/issetidcard": is_card,          # ISCARD
    "/workerapi/uploadphoto": upload,           # UPLOADING_PHOTO
    "/workerapi/register": register,            # REGISTER
    "/workerapi/editinfo": edit_info,           # EDITEINFO
    "/workerapi/editpassword": edit_password,   # EDITEPASSWORD
    "/workerapi/findhistoryorder": history_orders,  # HISTORYORDERS
    "/workerapi/findtotalmoney": get_money,     # GETMONEY
    "/workerapi/playmoney": real_get_money,     # REAL_GETMONEY
    "/workerapi/findmoneylist": money_history,  # GET_MONEY_HISTORY
    "/workerapi/findbankcard": get_bank,        # GETBANK
    "/workerapi/addbankcard": add_bank,         # ADDBANK
    "/workerapi/delbankcard": delete_bank,      # DELTEBANK
    "/workerapi/setprice": set_price,           # SETPRICE
}


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def answer(self, obj):
        self.send(200, json.dumps(obj, ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8")

    def do_GET(self):
        with LOCK:
            image = UPLOADS.get(urlsplit(self.path).path)
        if image is None:
            self.answer({"code": "404", "data": None})
        else:
            self.send(200, image, "image/jpeg")

    def do_POST(self):
        parts = urlsplit(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        call = CALLS.get(parts.path)
        if call is None:
            return self.answer({"code": "404", "data": None})
        form = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        try:
            with LOCK:
                if call is upload:
                    reply = upload(form, body)
                else:
                    fields = parse_qs(body.decode("utf-8"), keep_blank_values=True)
                    form.update({k: v[0] for k, v in fields.items()})
                    reply = call(form)
        except Fail as e:
            reply = {"code": e.code, "data": None}
        except UnicodeDecodeError:
            reply = {"code": "400", "data": None}
        self.answer(reply)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
