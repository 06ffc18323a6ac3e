precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D texture1;
uniform sampler2D texture2;
uniform sampler2D texture3;
uniform float texelWidth;
uniform float texelHeight;
uniform float delta;
uniform float percent;
uniform float step1;
uniform float step2;
uniform float qflag;
// smooths the skin: neighbours at step1 and step2 texels whose colour is close to the centre
// are averaged in, then the three tables lighten the result
void main()
{
    vec3 c = texture2D(inputImageTexture, textureCoordinate).rgb;
    vec3 sum = c;
    float n = 1.0;
    for (int i = 0; i < 8; i++) {
        float a = float(i) * 0.785398;
        float st = i < 4 ? step1 : step2;
        vec3 p = texture2D(inputImageTexture, textureCoordinate + vec2(cos(a) * st * texelWidth, sin(a) * st * texelHeight)).rgb;
        float w = 1.0 - clamp(distance(p, c) * delta * 1000.0, 0.0, 1.0);
        sum += p * w;
        n += w;
    }
    vec3 s = mix(c, sum / n, percent);
    gl_FragColor = vec4(texture2D(texture1, vec2(s.r, 0.5)).r, texture2D(texture2, vec2(s.g, 0.5)).r, texture2D(texture3, vec2(s.b, 0.5)).r, 1.0);
}
