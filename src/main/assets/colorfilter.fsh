precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D redTable;
uniform sampler2D greenTable;
uniform sampler2D blueTable;
void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(texture2D(redTable, vec2(c.r, 0.5)).r, texture2D(greenTable, vec2(c.g, 0.5)).r, texture2D(blueTable, vec2(c.b, 0.5)).r, 1.0);
}
