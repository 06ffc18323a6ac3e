<?xml version="1.0" encoding="UTF-8"?>
<apps>
<app><category>1</category><name>Makeup Studio</name><desc>Try looks on a photo</desc><icon>http://img-m.appmarket.example/icons/makeup.png</icon><url>http://www.example/apps/makeup</url></app>
<app><category>1</category><name>Puzzle Frames</name><desc>Collages with frames</desc><icon>http://img-m.appmarket.example/icons/puzzle.png</icon><url>http://www.example/apps/puzzle</url></app>
<app><category>3</category><name>Cloud Album</name><desc>Keep photos online</desc><icon>http://img-m.appmarket.example/icons/album.png</icon><url>http://www.example/apps/album</url></app>
</apps>
