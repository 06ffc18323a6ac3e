precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D redTable;
uniform sampler2D greenTable;
uniform sampler2D blueTable;
uniform sampler2D redTable2;
uniform sampler2D greenTable2;
uniform sampler2D blueTable2;
void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec3 t = vec3(texture2D(redTable, vec2(c.r, 0.5)).r, texture2D(greenTable, vec2(c.g, 0.5)).r, texture2D(blueTable, vec2(c.b, 0.5)).r);
    gl_FragColor = vec4(texture2D(redTable2, vec2(t.r, 0.5)).r, texture2D(greenTable2, vec2(t.g, 0.5)).r, texture2D(blueTable2, vec2(t.b, 0.5)).r, 1.0);
}
