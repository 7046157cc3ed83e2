"""Stand-in for the app's server (replacement, in-memory).

Serves every address of com.zenrivio.Constant on 127.0.0.1: the api/* calls, googleMap.html,
routeInfo.html, walking.txt, drivering.txt, bus.txt and the apk named by the update check, from a
data file, and each img/ address as a one-pixel placeholder whose colour follows the name; changes
live in memory only. "{base}" in the data becomes this server's own address.
Usage: python3 server.py [port] [datafile]   (port 8765, data.json beside this file); it ends with
the process that started it.
"""
import hashlib
import html
import json
import os
import random
import sys
import threading
import time
import uuid
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
DATA_FILE = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
with open(DATA_FILE, encoding="utf-8") as fp:
    DATA = json.load(fp)
MEMBERS, ROUTES, SENT, NOTICES = DATA["members"], DATA["routes"], DATA["sent"], DATA["notices"]
TOKENS, CODES, LOCK = set(), {}, threading.Lock()
ACTIVITY_KEYS = ("TravelActivityDestName TravelActivityCoverPath TravelActivityDesc TravelActivityTimeArea travelActivityCode "
                 "TravelActivityDay TravelActivityDestCode TravelActivityName ActivityInfoUrl TravelActivityTypeCode KindlyTip activityDetail").split()
POI_KEYS = "poiId poiName poiPic poiType poiDesc lng lat contractPhone address cityName".split()
NOTICE_KEYS = ("SysMessgeID MessageTitle MessageContent MessageContentURL MessageTarget MessageTargetType MessageTargetNum "
               "MessageTargetName MessageTime MessageSource MessageStatus MapJson").split()


def picture(path):  # 一个像素的不透明GIF, 颜色随图片名而变
    rgb = hashlib.md5(path.encode()).digest()[:3]
    return b"GIF89a\x01\x00\x01\x00\x80\x00\x00" + rgb + b"\xff\xff\xff,\x00\x00\x00\x00\x01\x00\x01\x00\x00\x02\x02D\x01\x00;"


def ok(msg="成功", **kw):
    return dict(statusCode="1", msg=msg, **kw)


def fail(msg):
    return {"statusCode": "0", "msg": msg}


def find(items, key, value):
    return next((x for x in items if x[key] == value), None)


def member(no):
    return find(MEMBERS, "memberNo", no) if no else None


def route(code):
    return find(ROUTES, "TravelRouteCode", code)


def name(m):  # 没有昵称时用手机尾号
    return m["memberName"] or "尾号" + m["mobilePhone"][-4:]


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def new_member(phone):
    m = dict(memberNo=str(max(int(x["memberNo"]) for x in MEMBERS) + 1), memberName="", mobilePhone=phone,
             memberPhoto="", memberSign="", memberEmail="", accessToken="")
    MEMBERS.append(m)
    return m


def unread(no):
    return sum(n["MessageStatus"] == "0" for n in NOTICES.get(no, []))


def activities(r):
    return [{**dict.fromkeys(ACTIVITY_KEYS, ""), **a, "TravelRouteCode": r["TravelRouteCode"],
             "pois": [{**dict.fromkeys(POI_KEYS, ""), **p} for p in a.get("pois", [])]} for a in r["lstActivitys"]]


def by_day(r):  # 按天排好的活动
    return sorted(activities(r), key=lambda a: int(a["TravelActivityDay"]))


def home_item(r, sender=None, send_time=None):
    a = member(r["author"])
    s = sender or a
    return {"travelRouteCode": r["TravelRouteCode"], "TravelRouteName": r["TravelRouteName"],
            "coverImg": r["TravelRouteCoverPath"] + r["TravelRouteCoverFile"], "myRouteType": "1" if sender else "0",
            "TravelRouteCreatorName": name(a), "mobilePhone": a["mobilePhone"], "authorPhone": a["mobilePhone"],
            "sendTime": send_time or r["TravelRouteUpdateTime"], "sendMemberNo": s["memberNo"], "memberName": name(s),
            "memberNo": s["memberNo"], "aouthorPhote": a["memberPhoto"]}


def api_token(f):
    atk = uuid.uuid4().hex
    TOKENS.add(atk)
    return {"statusCode": "1", "atk": atk}


def api_check_update(f):
    v = DATA["version"]
    return {**{k: v[k] for k in ("version", "description", "isMustUpdate") if k in v}, "apkurl": "{base}" + v["apk"]}


def api_home(f):
    no = f.get("memberNo", "")
    sent = [home_item(route(s["travelRouteCode"]), member(s["sendMemberNo"]), s["sendTime"])
            for s in reversed(SENT) if no and s["memberNo"] == no]
    return ok(data=sent + [home_item(r) for r in ROUTES if r["published"]])


def api_my_routes(f):
    return ok(data=[home_item(r) for r in ROUTES if r["author"] == f.get("memberNo")])


def api_author_routes(f):
    m = member(f.get("memberNo"))
    if not m:
        return fail("作者不存在")
    return ok(authorInfo={**m, "accessToken": ""},
              lstRoute=[home_item(r) for r in ROUTES if r["published"] and r["author"] == m["memberNo"]])


def api_route_detail(f):
    r = route(f.get("travelRouteCode"))
    if not r:
        return fail("路线不存在")
    a = member(r["author"])
    base = {k: v for k, v in r.items() if k not in ("author", "published", "lstActivitys")}
    base.update(TravelRouteCreatorName=name(a), TravelRouteCreatorNo=a["memberNo"],
                ShareUrl="{base}routeInfo.html?routeCode=" + r["TravelRouteCode"])
    return ok(routeBaseInfo=base, lstActivitys=activities(r))


def api_user_info(f):
    m = member(f.get("memberNo"))
    if not m:
        return fail("用户不存在")
    return ok(msgNum=str(unread(m["memberNo"])), data=m)


def api_set_user_info(f):
    m = member(f.get("memberNo"))
    if not m:
        return fail("用户不存在")
    if not f.get("memberName", "").strip():
        return fail("昵称不能为空")
    m["memberName"], m["memberSign"] = f["memberName"].strip(), f.get("memberSign", "")
    return ok("修改成功")


def api_notices(f):
    return ok(msgList=[{**dict.fromkeys(NOTICE_KEYS, ""), **n} for n in NOTICES.get(f.get("memberNo", ""), [])])


def api_read_notice(f):
    ids = [i.strip() for i in f.get("SysMessgeID", "").split(",") if i.strip()]
    found = {n["SysMessgeID"]: n for lst in NOTICES.values() for n in lst}
    if not ids or any(i not in found for i in ids):
        return fail("消息不存在")
    for i in ids:
        found[i]["MessageStatus"] = "1"
    return ok("已读")


def api_send_route(f):
    r = route(f.get("travelRouteCode"))
    if not r:
        return fail("路线不存在")
    phone = f.get("mobilePhone", "")
    if not phone:
        return fail("手机号不能为空")
    to = find(MEMBERS, "mobilePhone", phone) or new_member(phone)
    s = member(f.get("sendMemberNo"))
    SENT.append({"travelRouteCode": r["TravelRouteCode"], "sendMemberNo": s["memberNo"] if s else "",
                 "memberNo": to["memberNo"], "sendTime": now()})
    next_id = max([int(n["SysMessgeID"]) for lst in NOTICES.values() for n in lst] + [500]) + 1
    NOTICES.setdefault(to["memberNo"], []).insert(0, {
        **dict.fromkeys(NOTICE_KEYS, ""), "SysMessgeID": str(next_id), "MessageTitle": "收到路线",
        "MessageContent": "%s给你发送了路线《%s》" % (name(s) if s else "好友", r["TravelRouteName"]),
        "MessageTarget": r["TravelRouteCode"], "MessageTargetType": "0", "MessageTargetNum": "1",
        "MessageTargetName": r["TravelRouteName"], "MessageTime": now(),
        "MessageSource": s["memberNo"] if s else "", "MessageStatus": "0"})
    return ok("发送成功")


def api_user_exist(f):
    return {"statusCode": "1", "isExist": "1" if member(f.get("memberNo")) else "0"}


def api_check_code(f):
    phone = f.get("mobilePhone", "")
    if not phone:
        return fail("请输入手机号")
    CODES[phone] = str(random.randint(1000, 999999))
    print("checkCode %s %s" % (phone, CODES[phone]), file=sys.stderr, flush=True)  # 代替短信网关
    return ok("验证码已发送")


def api_login(f):
    phone, code = f.get("mobilePhone", ""), f.get("checkCode", "")
    if not code or CODES.get(phone) != code:
        return fail("验证码错误")
    del CODES[phone]
    m = find(MEMBERS, "mobilePhone", phone) or new_member(phone)
    m["accessToken"] = uuid.uuid4().hex
    return ok("登录成功", data=m)


API = {"api/token": api_token, "api/checkUpdate": api_check_update, "api/homeInfo": api_home,
       "api/myRoutes": api_my_routes, "api/authorRoutes": api_author_routes, "api/routeDetail": api_route_detail,
       "api/userInfo": api_user_info, "api/setUserInfo": api_set_user_info, "api/notices": api_notices,
       "api/readNotice": api_read_notice, "api/sendRoute": api_send_route, "api/userExist": api_user_exist,
       "api/checkCode": api_check_code, "api/login": api_login}
OPEN = ("api/token", "api/checkUpdate")


def page(title, body):
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%s</title></head><body><h1>%s</h1>%s</body></html>" % (
        html.escape(title), html.escape(title), body)


def map_page(r):
    return page(r["TravelRouteName"], "<ol>%s</ol>" % "".join(
        "<li>第%s天 %s：%s, %s</li>" % (a["TravelActivityDay"], html.escape(p["poiName"]), p["lat"], p["lng"])
        for a in by_day(r) for p in a["pois"]))


def info_page(r):
    days = {}
    for a in by_day(r):
        days.setdefault(a["TravelActivityDay"], []).append(a["TravelActivityName"])
    return page(r["TravelRouteName"], "<img src=\"%s%s\"><p>作者：%s</p><p>%d天</p><p>%s</p><ol>%s</ol>" % (
        r["TravelRouteCoverPath"], r["TravelRouteCoverFile"], html.escape(name(member(r["author"]))), len(days),
        html.escape(r["TravelRouteDesc"]),
        "".join("<li>第%s天：%s</li>" % (d, html.escape("、".join(n))) for d, n in days.items())))


def answer(path, f, token):
    """Returns (status, content type, str or bytes)."""
    if path in API:
        valid = token and (token in TOKENS or find(MEMBERS, "accessToken", token))
        out = API[path](f) if path in OPEN or valid else fail("token无效，请重新获取")
        return 200, "application/json; charset=utf-8", json.dumps(out, ensure_ascii=False)
    if path in ("googleMap.html", "routeInfo.html"):
        r = route(f.get("routeCode"))
        if not r:
            return 404, "text/html; charset=utf-8", page("没有这条路线", "<p>%s</p>" % html.escape(f.get("routeCode", "")))
        return 200, "text/html; charset=utf-8", (map_page if path == "googleMap.html" else info_page)(r)
    if path in ("walking.txt", "drivering.txt", "bus.txt"):
        return 200, "text/plain; charset=utf-8", json.dumps(DATA["directions"][path[:-4]], ensure_ascii=False)
    if path == DATA["version"]["apk"]:
        return 200, "application/vnd.android.package-archive", ("zenrivio %s, not a real apk\n" % DATA["version"]["version"]).encode()
    if path.startswith("img/"):
        return 200, "image/gif", picture(path)
    return 404, "text/plain; charset=utf-8", "not found"


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        f = dict(parse_qsl(url.query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        ctype = self.headers.get("Content-Type", "")
        if ctype.startswith("multipart/"):
            msg = BytesParser(policy=policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
            f.update((p.get_param("name", header="content-disposition"), p.get_payload(decode=True).decode("utf-8"))
                     for p in msg.iter_parts())
        elif body:
            f.update(parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        with LOCK:
            status, ctype, out = answer(url.path.lstrip("/"), f, self.headers.get("token", ""))
        if isinstance(out, str):
            out = out.replace("{base}", "http://%s/" % self.headers.get("Host", "127.0.0.1:%d" % PORT)).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    do_POST = do_GET

    def log_message(self, fmt, *args):
        print(fmt % args, file=sys.stderr, flush=True)


def end_with_parent(parent):  # a killed test JVM can't stop its server: it ends when it is orphaned
    while os.getppid() == parent:
        time.sleep(0.5)
    os._exit(0)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    threading.Thread(target=end_with_parent, args=(os.getppid(),), daemon=True).start()
    print("serving on %d" % PORT, flush=True)
    server.serve_forever()
