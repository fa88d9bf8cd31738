#!/usr/bin/env python3
"""Android part of the Maven build, run by exec-maven-plugin in generate-sources:
  python3 build-tools/aars.py <build dir>
<build dir>/aars.txt lists the AAR files Maven resolved (maven-dependency-plugin).
Each AAR is unpacked once to <build dir>/aars/; its classes.jar and libs/*.jar go into
<build dir>/classes (compile and test class path). Debian's aapt links src/main/res with
every AAR's res/, writes R.java for the app and each library package to
<build dir>/generated-sources/r and the resource apk that Robolectric reads through
com/android/tools/test_config.properties."""
import glob, os, re, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
build = os.path.abspath(sys.argv[1])
classes, unpacked = os.path.join(build, 'classes'), os.path.join(build, 'aars')
gen, apk = os.path.join(build, 'generated-sources', 'r'), os.path.join(build, 'resources.ap_')
manifest, res, assets = (os.path.abspath(p) for p in
                         ('src/main/AndroidManifest.xml', 'src/main/res', 'src/main/assets'))
aars = [a for a in open(os.path.join(build, 'aars.txt')).read().strip().split(os.pathsep) if a]


def package_of(manifest_file):
    return re.search(r'package="([^"]+)"', open(manifest_file, encoding='utf-8').read()).group(1)


def fix_for_aapt10(res_dir):
    """aapt 10 rejects three things these libraries' res/ hold; rewrite them in the copy."""
    for path in glob.glob(os.path.join(res_dir, '*', '*.xml')):
        text = old = open(path, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            text = re.sub(r'<id\b', '<item type="id"', text).replace('</id>', '</item>')
            text = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                          lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), text)
        else:
            text = text.replace('@id/', '@+id/')
        if text != old:
            open(path, 'w', encoding='utf-8').write(text)


res_dirs, packages = [res] if os.path.isdir(res) else [], []
for aar in aars:
    name = os.path.basename(aar)[:-len('.aar')]
    dest, done = os.path.join(unpacked, name), os.path.join(classes, 'META-INF', 'aars', name)
    if not os.path.exists(done):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes, [n for n in z.namelist() if not n.endswith('module-info.class')])
        if os.path.isdir(os.path.join(dest, 'res')):
            fix_for_aapt10(os.path.join(dest, 'res'))
        os.makedirs(os.path.dirname(done), exist_ok=True)
        open(done, 'w').close()
    r_txt = os.path.join(dest, 'R.txt')
    has_res = os.path.isdir(os.path.join(dest, 'res')) and os.listdir(os.path.join(dest, 'res'))
    if has_res:
        res_dirs.append(os.path.join(dest, 'res'))
    if has_res or (os.path.exists(r_txt) and os.path.getsize(r_txt)):
        packages.append(package_of(os.path.join(dest, 'AndroidManifest.xml')))

app_package = package_of(manifest)
extra = [p for p in dict.fromkeys(packages) if p != app_package]
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
       '-J', gen, '-F', apk] + [a for d in res_dirs for a in ('-S', d)]
if os.path.isdir(assets):
    cmd += ['-A', assets]
if extra:
    cmd += ['--extra-packages', ':'.join(extra)]

# Link again only when an input changed: the command, or a file under res/, assets/, the manifest.
inputs = [manifest] + [os.path.join(d, f) for top in (res, assets) for d, _, fs in os.walk(top) for f in fs]
stamp = repr(cmd) + repr(sorted((p, os.path.getmtime(p)) for p in inputs))
stamp_file = os.path.join(build, 'aapt.stamp')
app_r = os.path.join(gen, *app_package.split('.'), 'R.java')
if not (os.path.exists(apk) and os.path.exists(app_r) and os.path.exists(stamp_file)
        and open(stamp_file).read() == stamp):
    os.makedirs(gen, exist_ok=True)
    subprocess.run(cmd, check=True)
    open(stamp_file, 'w').write(stamp)

config = os.path.join(classes, 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
open(config, 'w').write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                        % (manifest, apk, app_package))
