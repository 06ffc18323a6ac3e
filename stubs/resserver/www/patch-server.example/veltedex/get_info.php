<?xml version="1.0" encoding="utf-8"?>
<root>
<ret>1</ret>
<phone>
<model fprew="320" fpreh="240" fpicw="640" fpich="480" fangle="0" nprew="320" npreh="240" npicw="640" npich="480">robolectric</model>
<osver>0.0.0</osver>
<patch>true</patch>
<advanced>false</advanced>
</phone>
</root>
