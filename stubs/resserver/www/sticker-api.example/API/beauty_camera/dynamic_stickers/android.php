[
 {
  "id": "201",
  "pushID": "1068601",
  "thumb": "http://sticker-api.example/stickers/t201.png",
  "contents": [
   {
    "subType": "head",
    "offset": "0.0,-0.3",
    "scale": "2.2",
    "imag_names": "http://sticker-api.example/stickers/ears1.png,http://sticker-api.example/stickers/ears2.png",
    "time_interval": "0.1,0.2",
    "tier": "1",
    "cutimg": "0",
    "control": "1.0"
   },
   {
    "subType": "nose",
    "offset": "0.4,0.0",
    "scale": "4.3",
    "imag_names": "http://sticker-api.example/stickers/nose1.png",
    "time_interval": "0.1"
   }
  ]
 },
 {
  "id": "202",
  "pushID": "1068602",
  "thumb": "http://sticker-api.example/stickers/t202.png",
  "lock": 1,
  "contents": [
   {
    "subType": "frame",
    "offset": "0,0",
    "scale": "1.0",
    "imag_names": "http://sticker-api.example/stickers/frame_lost.png",
    "time_interval": "0.1"
   }
  ]
 }
]
