/*
 * Holds an evaluation's id, title and date as strings, each reachable both as a public field and
 * through a getter and setter on that same field.
 */
package com.telvemex.doctor.model.Entity;

public
class EvaluationItem {
    public String evaluation_id;

    public String getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(String evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public String evalutaion_title;

    public String getEvalutaion_title() {
        return evalutaion_title;
    }

    public void setEvalutaion_title(String evalutaion_title) {
        this.evalutaion_title = evalutaion_title;
    }

    public String evalutaion_date;

    public String getEvalutaion_date() {
        return evalutaion_date;
    }

    public void setEvalutaion_date(String evalutaion_date) {
        this.evalutaion_date = evalutaion_date;
    }
}
