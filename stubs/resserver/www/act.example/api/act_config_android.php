<?xml version="1.0" encoding="utf-8"?>
<config>
	<act channel="qing_kiss" endTime="2099/12/31 23:59:59" shareDefaultText="KISS" cards="all"/>
	<act channel="ad48" endTime="2099/12/31 23:59:59" shareDefaultText="mom and daughter" cards="all"/>
	<act channel="lankou_201604" endTime="2099/12/31 23:59:59" shareDefaultText="lankou" tjUrlShareSend="http://act.example/tj/lankou_share" cards="all"/>
	<logo pos="top" channel="lankou_201604" url="http://act.example/logo/top.png" tjUrl="http://act.example/tj/top_show"/>
	<logo pos="bottom" channel="" url="http://act.example/logo/bottom.png" tjUrl="http://act.example/tj/bottom_show"/>
</config>
