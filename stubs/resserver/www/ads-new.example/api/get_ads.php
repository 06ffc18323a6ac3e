<?xml version="1.0" encoding="UTF-8"?>
<adv>
<date>20261201</date>
<pos>index2p_middle</pos>
<url>http%3A%2F%2Fwww.example%2Fmiddle</url>
<pic>http%3A%2F%2Fads-new.example%2Fimages%2Fmiddle.png</pic>
<title>New%20frames</title>
<pos>decoration_icon</pos>
<url>inApp%3A%2F%2F%3FitemID%3D11</url>
<pic>http%3A%2F%2Fads-new.example%2Fimages%2Fmiddle.png</pic>
<title>Spring</title>
</adv>
