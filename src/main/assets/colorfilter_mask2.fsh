precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D redTable;
uniform sampler2D greenTable;
uniform sampler2D blueTable;
uniform sampler2D mask1;
uniform sampler2D mask2;
void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec3 t = vec3(texture2D(redTable, vec2(c.r, 0.5)).r, texture2D(greenTable, vec2(c.g, 0.5)).r, texture2D(blueTable, vec2(c.b, 0.5)).r);
    t = t * texture2D(mask1, textureCoordinate).rgb;
    gl_FragColor = vec4(1.0 - (1.0 - t) * (1.0 - texture2D(mask2, textureCoordinate).rgb), 1.0);
}
