#!/usr/bin/env python3
"""Runs before the compile (exec-maven-plugin, generate-sources), from the project's root:
- unpacks the AARs, their classes into target/classes;
- links the app's resources with those of the unpacked AARs (Debian's aapt, against Debian's framework-res.apk),
  writing the resource APK that Robolectric loads, fr.evralix.android.R and the library R classes;
- writes fr.evralix.android.BuildConfig (BUILD_DATE, IS_TEST);
- lists the Kotlin sources: src/main/java and stubs/, less the files named in left-out.txt."""
import io, os, re, sys, glob, shutil, subprocess, time, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR = os.path.join(TARGET, 'aar')
GEN = os.path.join(TARGET, 'generated-sources', 'android')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'fr.evralix.android'
MAIN = os.path.join(ROOT, 'src', 'main')
is_test = (sys.argv[1] if len(sys.argv) > 1 else 'true') == 'true'


def unpack_aars():
    """Unpacks each AAR (copied by Maven): its classes.jar and libs/*.jar go into target/classes, the class
    path of the compile and the tests (Maven has no AAR type of its own, and resolves system paths before any
    plugin runs), those of Robolectric's AARs (test.*) into target/test-classes; res/, R.txt and the manifest
    go to target/aar/NAME/."""
    for path in sorted(glob.glob(os.path.join(AAR, '*.aar'))):
        classes = os.path.join(TARGET, 'test-classes' if os.path.basename(path).startswith('test.') else 'classes')
        os.makedirs(os.path.join(classes, 'META-INF', 'services'), exist_ok=True)
        folder = path[:-4]
        stamp = folder + '.done'
        if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(path):
            continue
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(path) as aar:
            for name in aar.namelist():
                if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                    with zipfile.ZipFile(io.BytesIO(aar.read(name))) as jar:
                        for entry in jar.namelist():
                            if entry.endswith('/'):
                                continue
                            if not entry.startswith('META-INF/') or entry.endswith('.kotlin_module'):
                                jar.extract(entry, classes)
                            elif entry.startswith('META-INF/services/'):  # merged
                                with open(os.path.join(classes, entry), 'ab') as out:
                                    out.write(jar.read(entry).rstrip(b'\n') + b'\n')
                elif name.startswith('res/') or name in ('R.txt', 'AndroidManifest.xml'):
                    aar.extract(name, folder)
        open(stamp, 'w').close()


def sources():
    left_out = set()
    with open(os.path.join(ROOT, 'left-out.txt')) as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                left_out.add(line)
    files = []
    for base in ('src/main/java', 'stubs'):
        for path in sorted(glob.glob(os.path.join(ROOT, base, '**', '*.kt'), recursive=True)):
            if os.path.relpath(path, ROOT) not in left_out:
                files.append(path)
    with open(os.path.join(TARGET, 'kotlin-sources.txt'), 'w') as f:
        f.write('\n'.join('"%s"' % p for p in files) + '\n')


def library_res():
    """Copies each AAR's res/ for Debian's aapt (v1): <id name="x"/> becomes <item type="id" name="x"/>,
    the android:lStar attribute (API 31) is dropped, macros are put in place and android attributes lose
    their format. Order: appcompat, core, then the rest."""
    libs = sorted(d for d in os.listdir(AAR) if os.path.isdir(os.path.join(AAR, d, 'res')) and not d.startswith('test.'))
    first = ['androidx.appcompat.appcompat', 'androidx.core.core']
    libs = [d for d in first if d in libs] + [d for d in libs if d not in first]
    out = []
    for lib in libs:
        src, dst = os.path.join(AAR, lib, 'res'), os.path.join(TARGET, 'aar-res', lib)
        shutil.rmtree(dst, ignore_errors=True)
        shutil.copytree(src, dst)
        for sub in os.listdir(dst):  # qualifiers past the API of Debian's framework-res.apk (29)
            m = re.search(r'-v(\d+)$', sub)
            if m and int(m.group(1)) > 29:
                shutil.rmtree(os.path.join(dst, sub))
        paths = glob.glob(os.path.join(dst, '*', '*.xml'))
        macros = {}
        for path in paths:
            for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
                macros['@macro/' + name] = value
        for path in paths:
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            new = re.sub(r'@macro/[\w.]+', lambda m: macros[m.group(0)], new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
            if '/layout' in path:  # forward references to ids declared further down
                new = re.sub(r'"@id/', '"@+id/', new)
            new = re.sub(r'<id name=', '<item type="id" name=', new)
            new = re.sub(r'<item type="id" name=("[^"]*")\s*/>', r'<item type="id" name=\1></item>', new)
            new = re.sub(r'\s*<item name="android:lStar"[^<]*</item>', '', new)
            new = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', new)
            new = re.sub(r'\s*android:lStar="[^"]*"', '', new)
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
        out.append((lib, dst))
    return out


def lib_package(lib):
    manifest = open(os.path.join(AAR, lib, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def link(libs):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(MAIN, 'AndroidManifest.xml'), '-I', FRAMEWORK,
           '-J', GEN, '--output-text-symbols', TARGET, '-F', os.path.join(TARGET, 'resources.ap_'),
           '-S', os.path.join(MAIN, 'res')]
    for _, dst in libs:
        cmd += ['-S', dst]
    if os.path.isdir(os.path.join(MAIN, 'assets')):
        cmd += ['-A', os.path.join(MAIN, 'assets')]
    linked = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if linked.returncode != 0:
        sys.exit(linked.stdout + 'aapt failed')
    # The library R classes, as the Android build makes them: each library's symbols, with the linked ids.
    merged = {}
    for line in open(os.path.join(TARGET, 'R.txt')):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        merged[(typ, name)] = (kind, value)
    by_package = {}
    for lib, _ in libs + [(d, None) for d in os.listdir(AAR)]:
        rtxt = os.path.join(AAR, lib, 'R.txt')
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        package = lib_package(lib)
        if package == PACKAGE:
            continue
        symbols = by_package.setdefault(package, {})
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in merged:
                symbols[(parts[1], parts[2])] = merged[(parts[1], parts[2])]
            elif len(parts) == 4 and parts[2].endswith('_android_lStar') and (parts[1], parts[2][:-13] + 'lStar') in merged:
                # android:lStar is dropped above: its index reads the library's own lStar, which the code reads next.
                symbols[(parts[1], parts[2])] = merged[(parts[1], parts[2][:-13] + 'lStar')]
    for package, symbols in by_package.items():
        types = {}
        for (typ, name), (kind, value) in sorted(symbols.items()):
            types.setdefault(typ, []).append('        public static final %s %s = %s;' % (kind, name, value.replace('{', '{ ').strip()))
        body = ''.join('    public static final class %s {\n%s\n    }\n' % (typ, '\n'.join(lines)) for typ, lines in types.items())
        folder = os.path.join(GEN, *package.split('.'))
        os.makedirs(folder, exist_ok=True)
        open(os.path.join(folder, 'R.java'), 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))


def build_config():
    """Kotlin, so that the Kotlin compile has a source root of its own besides the list."""
    folder = os.path.join(GEN, *PACKAGE.split('.'))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'BuildConfig.kt'), 'w').write(
        'package %s\n\nobject BuildConfig {\n'
        '    const val BUILD_DATE: Long = %dL\n'
        '    const val IS_TEST: Boolean = %s\n}\n' % (PACKAGE, int(time.time() * 1000), 'true' if is_test else 'false'))


def robolectric_config():
    folder = os.path.join(TARGET, 'generated-test-resources', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, 'test_config.properties'), 'w').write(
        'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=%s\n' % (
            os.path.join(MAIN, 'AndroidManifest.xml'), os.path.join(TARGET, 'resources.ap_'),
            os.path.join(MAIN, 'assets'), PACKAGE))


os.makedirs(TARGET, exist_ok=True)
unpack_aars()
sources()
link(library_res())
build_config()
robolectric_config()
