/*
 * Holds app-wide constants: server base URLs, platform and app identifiers, a page size of 10, and
 * string keys grouped under the labels of the screen or request they belong to.
 */
package com.solnevel.shift.util;

public class Comunicacion {

    public static final String IP_CONEXION_LUNDING = "http://test.server.example:5002";
    /**
     * Read once from a JVM system property when the class loads, with a fixed default; unlike the
     * final URLs, this field and urlServerDireccion can be reassigned at runtime.
     */
    public static String urlServer = System.getProperty("karview.url", "http://203.0.113.30/");
    public static final String URL_IMAGENES = "http://203.0.113.20:80/karviewweb/img/uploads/admins/";

    public static String urlServerDireccion = "http://research.server.example:3000/";
    public static final String IP_DIRECCION="http://203.0.113.10:3000/";

    //APP
    public static final int PLATAFORMA = 2;
    public static final int ID_APP = 1;


    //EnvioLogin
    public static final String SP_LOGIN = "sp_login";

    //DatosLogin
    public static final String A_AUTENTICAR = "a_autenticar";


    //Preference
    public static final String DATO_USUARIO = "dato_usuario";

    //Paginado
    public static final int PAGINADO = 10;

    public static final String A_REGISTRAR_UNICO_RASTREO = "a_registrar_unico_rastreo";

    //ReporteEventos
    public static final String SP_RESPUESTA_EVENTO = "sp_respuesta_evento";
    public static final String U_EVENTO = "u_evento";

    //DrawerLayout
    public static final String DATO_RESPUESTA_EVENTO = "dato_respuesta_eventos";

    public static final String LISTAR_ADMINISTRADORES = "chla_";

}
