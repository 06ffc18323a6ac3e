<ver>201501010000</ver>
<url>http://update.example/livephoto/zaldezo/phone/zaldeZo.apk</url>
<info>Faster camera</info>
