<?xml version="1.0" encoding="UTF-8"?>
<adv>
<date>20261201</date>
<pos>share</pos>
<url>http%3A%2F%2Fwww.example%2Fshare</url>
<pic>http%3A%2F%2Fads-old.example%2Fimages%2Fshare.png</pic>
<title>Share%20and%20win</title>
</adv>
